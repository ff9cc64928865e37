/*
 * Builds a host activity whose vertical layout holds the group, role and phone pickers, a location
 * behavior view and an avatar, and fills each one. It idles the main looper, prints what each view
 * returns, and draws the window to a PNG. It then runs the SSO sign-in against a StubApiServer: it
 * opens the login page, launches the web view activity with the intent that was started, posts the
 * sign-in form, and feeds the redirect back to the page's client. The two nested pickers supply
 * fixed lists that the fills refer to.
 */
package com.lordabex.libraries;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lordabex.libraries.sso.SsoAuthHelper;
import com.lordabex.libraries.sso.SsoWebViewActivity;
import com.lordabex.libraries.views.GroupPickerView;
import com.lordabex.libraries.views.LocationBehaviorView;
import com.lordabex.libraries.views.PhonePickerView;
import com.lordabex.libraries.views.RolePickerView;
import com.lordabex.models.Group;
import com.lordabex.models.Membership;
import com.lordabex.models.Phone;
import com.lordabex.models.Role;
import com.lordabex.roundedstatusavatar.RoundedAvatarView;
import com.lordabex.simpleinouttv.AppTestCase;
import com.lordabex.simpleinouttv.BoardTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.StubApiServer;

/**
 * Example: the toolkit's views and SSO sign-in in a plain host activity, as a sibling app uses
 * them. It prints what each returns and saves the screen to target/screens/toolkit-example.png.
 *
 * mvn -B test -Dtest=ToolkitExample
 */
@RunWith(BoardTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ToolkitExample {

    /**
     * Supplies a fixed list of two groups, ids 10 and 11, which the membership and selection below
     * refer to.
     */
    public static class ExampleGroups extends GroupPickerView {
        public ExampleGroups(Context context) {
            super(context);
        }

        @Override
        public List<Group> getStoredGroupList() {
            List<Group> groups = new ArrayList<>();
            for (String[] group : new String[][] { { "10", "Sales" }, { "11", "Support" } }) {
                Group item = new Group();
                item.id = group[0];
                item.name = group[1];
                groups.add(item);
            }
            return groups;
        }
    }

    /**
     * Supplies a single role with id "1", the id that roles.set picks.
     */
    public static class ExampleRoles extends RolePickerView {
        public ExampleRoles(Context context) {
            super(context);
        }

        @Override
        public List<Role> getStoredRoleList() {
            Role role = new Role();
            role.id = "1";
            role.name = "Administrator";
            role.user_board = true;
            return Collections.singletonList(role);
        }
    }

    @Test
    public void run() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through stub.port() when the
        // base URL is built.
        StubApiServer stub = StubApiServer.start(0);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout screen = new LinearLayout(host);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setPadding(24, 24, 24, 24);
        host.setContentView(screen);

        ExampleGroups groups = new ExampleGroups(host);
        ExampleRoles roles = new ExampleRoles(host);
        PhonePickerView phones = new PhonePickerView(host);
        // The attribute set gives the view tag "entry" and a vertical orientation, as if it had
        // been inflated from a layout.
        LocationBehaviorView behavior = new LocationBehaviorView(host, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.tag, "entry").addAttribute(android.R.attr.orientation, "vertical").build());
        RoundedAvatarView avatar = new RoundedAvatarView(host);
        for (View view : Arrays.asList(groups, roles, phones, behavior)) screen.addView(view);
        screen.addView(avatar, new LinearLayout.LayoutParams(96, 96));

        // The membership selects group 10, and group 11 is then added straight into
        // selectedGroupIds, which set does not see, so updateTextView is called by hand
        // afterwards.
        groups.set(new ArrayList<>(Collections.singletonList(new Membership("m1", "10", false, null))));
        groups.selectedGroupIds.add("11");
        groups.updateTextView();
        roles.set("1");
        phones.set(new ArrayList<>(Collections.singletonList(new Phone("p1", "555-0101", false))));
        // Clicking add appends a second row; child 1 of phone_list is that new row, while the
        // existing phone sits in row 0. The number is typed into the new row's EditText.
        phones.findViewById(R.id.add_button).performClick();
        ((EditText) ((LinearLayout) phones.findViewById(R.id.phone_list)).getChildAt(1).findViewById(R.id.et)).setText("6135550123");
        behavior.setStatus("out");
        behavior.setComment("On the road");
        avatar.setData("Ada", "in", "", host);
        // Idling the main looper runs the work the views posted, so the reads and the drawing
        // below see the settled state.
        shadowOf(Looper.getMainLooper()).idle();

        Gson gson = new Gson();
        System.out.println("GroupPickerView.get() -> " + gson.toJson(groups.get()));
        System.out.println("RolePickerView.get() -> " + roles.get());
        System.out.println("PhonePickerView.get() -> " + gson.toJson(phones.get()));
        System.out.println("LocationBehaviorView -> " + behavior.getStatus() + " / " + behavior.getComment());
        System.out.println("RoundedAvatarView -> " + avatar.getContentDescription());
        // Drawing the decor view captures the whole window, layout included.
        save(host.getWindow().getDecorView(), "toolkit-example");

        // SSO: open the sign-in page; the user signs in there and the page redirects.
        String base = "http://localhost:" + stub.port() + "/";
        // Robolectric only records the activity started for a result, so the recorded intent is
        // taken from the host's shadow and the SSO activity is built with it by hand.
        SsoAuthHelper.openUrlInWebView(host, SsoAuthHelper.getLoginUrl(base, "example-client"));
        Intent opened = shadowOf(host).getNextStartedActivityForResult().intent;
        SsoWebViewActivity sso = Robolectric.buildActivity(SsoWebViewActivity.class, opened).setup().get();
        WebView webView = sso.findViewById(R.id.web_view);
        // postForm submits the sign-in form to the stub's authorize endpoint and returns the
        // redirect URL. That URL is handed to the page's client as if the page had navigated
        // there, which sets the activity's result intent.
        String redirect = AppTestCase.postForm(base + "oauth/authorize", "email=ada@example.com&redirect_uri=" + SsoAuthHelper.REDIRECT_URI_LOGIN);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
        Intent result = shadowOf(sso).getResultIntent();
        System.out.println("SSO sign-in -> code " + SsoAuthHelper.getCodeFromIntent(result) + " for " + SsoAuthHelper.getRedirectUriFromIntent(result));
        stub.stop();
    }

    /**
     * Creates an ARGB_8888 bitmap the size of the view, draws the view into it and writes it as
     * PNG at quality 100. Bitmap.createBitmap rejects a zero width or height, so the view must
     * already be laid out.
     */
    private static void save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens if it is missing, so the first run can write the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file.getPath());
    }
}
