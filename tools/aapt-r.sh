#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# to target/aar, puts their classes on the class path (target/classes; the test-only ones in
# target/test-classes), and runs Debian's aapt once to make R for the app, its libraries and every
# AAR package, and the resources apk that Robolectric loads through test_config.properties.
set -euo pipefail

target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
unpacked="$target/aar-unpacked"
gen="$target/generated-sources/r"
apk="$target/resources.ap_"

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$unpacked"
rm -rf "$gen"
mkdir -p "$gen"

packages="com.lordabex.libraries:com.lordabex.roundedstatusavatar"
res_args=(-S "$base/src/main/res")

for aar in "$target"/aar/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$unpacked/$name"
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"

    case "$name" in
        monitor|espresso-idling-resource) dest="$target/test-classes" ;;
        *) dest="$target/classes" ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -q -o "$jar" -d "$dest"
        fi
    done

    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"

    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt1 knows no android:lStar (API 31) and rejects <id name=".."/>.
        find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i \
            -e '/android:lStar/d' \
            -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I "$framework" \
    "${res_args[@]}" \
    --extra-packages "$packages" \
    -J "$gen" \
    -F "$apk"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_custom_package=com.lordabex.simpleinouttv
EOF
