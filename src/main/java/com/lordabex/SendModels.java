/*
 * Builds the objects the client sends for users, companies, devices, fences, networks, beacons,
 * favorites, statuses, futures, safety schedules and follows, plus two error holders. Most
 * wrappers take a model and copy into a nested object only the fields a request needs, so the
 * fields on the chosen class decide which keys go out. UserSend, CompanySend, DeviceSend,
 * SafetySend and StatusSendNoFingerprint pick among shapes in their constructors by testing which
 * source fields are null, and the shape is fixed once built. The remaining wrappers, such as
 * FenceSend or GroupSend, pass the model object itself along.
 */
package com.lordabex;

import com.lordabex.models.ActiveTime;
import com.lordabex.models.AutomaticUpdateEvent;
import com.lordabex.models.Beacon;
import com.lordabex.models.Company;
import com.lordabex.models.Device;
import com.lordabex.models.Favorite;
import com.lordabex.models.Fence;
import com.lordabex.models.Future;
import com.lordabex.models.Group;
import com.lordabex.models.Membership;
import com.lordabex.models.Meta;
import com.lordabex.models.Network;
import com.lordabex.models.Phone;
import com.lordabex.models.Safety;
import com.lordabex.models.Status;
import com.lordabex.models.StatusNoFingerprint;
import com.lordabex.models.User;

import java.util.ArrayList;
import java.util.List;

public class SendModels {

    /**
     * Prevents instantiating this class from outside of the class.
     */
    private SendModels() {}

    /**
     * Wraps a User with an expand value; the user field holds one of five shapes chosen by
     * getUserToSend, typed as Object so any of them fits.
     */
    static class UserSend {
        Object user;
        String expand;

        /**
         * getUserToSend only reads the User, and the chosen shape keeps the User's phones and
         * memberships lists by reference rather than copying them.
         */
        UserSend(User user, String expand) {
            this.user = getUserToSend(user);
            this.expand = expand;
        }

        /**
         * True only when id, email and name are all null and lang is set; a User with just lang
         * set therefore sends nothing but lang.
         */
        private boolean updateLangOnly(User user) {
            return user.id == null && user.email == null && user.name == null && user.lang != null;
        }

        /**
         * Checks run in order: the lang-only case wins first, then role_id decides between the
         * role and no-role branches, and each branch then decides whether image_url goes along.
         * The user argument must be non-null, since every check reads its fields.
         */
        private Object getUserToSend(User user) {
            if (updateLangOnly(user)) {
                return new UpdateUserOnlyLang(user);
            } else if (user.role_id == null) {
                return getUserWithNoRole(user);
            } else {
                return getUserWithRole(user);
            }
        }

        /**
         * A null url also passes, so the chosen shape then carries an image_url field set to null;
         * a url that is set and lacks "avatar-temporary" is left out entirely.
         */
        private boolean shouldSendImageUrl(String imageUrl) {
            // The image url is sent when it is unset or points to a temporary avatar.
            return imageUrl == null || imageUrl.contains("avatar-temporary");
        }

        /**
         * Used when role_id is null: image_url goes along only when shouldSendImageUrl holds,
         * otherwise BaseUser omits it.
         */
        private Object getUserWithNoRole(User user) {
            if (shouldSendImageUrl(user.image_url)) {
                return new UpdateUserWithImage(user);
            } else {
                return new BaseUser(user);
            }
        }

        private Object getUserWithRole(User user) {
            if (shouldSendImageUrl(user.image_url)) {
                return new UpdateUserWithRoleWithImage(user);
            } else {
                return new UpdateUserWithRole(user);
            }
        }

        /**
         * Carries lang alone, so a lang-only change sends no name, email or other fields.
         */
        static class UpdateUserOnlyLang {
            String lang;
            UpdateUserOnlyLang(User user) {
                lang = user.lang;
            }
        }

        /**
         * Common fields for every full user update; phones and memberships go out under the
         * _attributes keys and hold the same list objects as the User.
         */
        static class BaseUser {
            String name;
            String email;
            String details;
            List<Phone> phones_attributes;
            List<Membership> memberships_attributes;

            BaseUser(User user) {
                name = user.name;
                email = user.email;
                details = user.details;
                phones_attributes = user.phones;
                memberships_attributes = user.memberships;
            }
        }

        static class UpdateUserWithImage extends BaseUser {
            String image_url;
            UpdateUserWithImage(User user) {
                super(user);
                image_url = user.image_url;
            }
        }

        static class UpdateUserWithRole extends BaseUser {
            String role_id;

            UpdateUserWithRole(User user) {
                super(user);
                role_id = user.role_id;
            }
        }

        /**
         * Adds both role_id and image_url on top of BaseUser; chosen only when role_id is set and
         * shouldSendImageUrl holds.
         */
        static class UpdateUserWithRoleWithImage extends BaseUser {
            String role_id;
            String image_url;

            UpdateUserWithRoleWithImage(User user) {
                super(user);
                role_id = user.role_id;
                image_url = user.image_url;
            }
        }
    }

    /**
     * Sign-up payload of a company name plus its first user; the user field is Object so it can
     * hold either the shape with lang or the one without.
     */
    static class CompanySend {
        public final Company company;
        public final Object user;

        /**
         * A null lang selects User, which has no lang field at all; any non-null lang selects
         * UserWithLang.
         */
        CompanySend(String name, String userName, String email, String
                password, String lang) {
            this.company = new SendModels.CompanySend.Company(name);
            if (lang == null) {
                this.user = new SendModels.CompanySend.User(userName, email, password);
            } else {
                this.user = new SendModels.CompanySend.UserWithLang(userName, email, password, lang);
            }
        }

        /**
         * Inside CompanySend this inner Company shadows the imported model Company, so the company
         * field has this one-field type, not the model.
         */
        class Company {
            String name;
            Company(String name) {
                this.name = name;
            }
        }

        /**
         * Likewise shadows the imported model User within CompanySend, which is why the user field
         * can hold this three-field shape.
         */
        class User {
            String user_name;
            String email;
            String password;

            User(String user_name, String email, String password) {
                this.user_name = user_name;
                this.email = email;
                this.password = password;
            }
        }
        class UserWithLang {
            String user_name;
            String email;
            String password;
            String lang;

            UserWithLang(String user_name, String email, String password, String lang) {
                this.user_name = user_name;
                this.email = email;
                this.password = password;
                this.lang = lang;
            }
        }
    }

    /**
     * Sits outside CompanySend, so Company and User here are the imported model types, not
     * CompanySend's inner ones.
     */
    public static class Error403 {
        public Company company;
        public User user;

        public Error403(Company company, User user) {
            this.company = company;
            this.user = user;
        }
    }

    public static class ApiError {
        public int code;
        public String message;
        public List<Object> details;
        public Meta meta;

        public ApiError(int code, String message, List<Object> details, Meta meta) {
            this.code = code;
            this.message = message;
            this.details = details;
            this.meta = meta;
        }
    }

    /**
     * Reduces a Device to the one shape matching which of its fields are set; the checks run top
     * to bottom and the first match wins, so their order decides the outcome when several fields
     * are set.
     */
    static class DeviceSend {
        public Object device;

        DeviceSend(Device device) {
            // Tested first because a creatable device with notifications_enabled would otherwise
            // fall to onlyUpdateMasterSwitch and lose token, os and deliver_status_notifications;
            // e.g. token, os, deliver_status_notifications and notifications_enabled all set gives
            // DeviceTokenAndMasterSwitchRegistration.
            if (shouldCreateDeviceWithEnabledFlag(device)) {
                this.device = new SendModels.DeviceSend.DeviceTokenAndMasterSwitchRegistration(device);
            } else if (onlyUpdateMasterSwitch(device)) {
                this.device = new SendModels.DeviceSend.DeviceMastersSwitch(device);
            } else if (onlyUpdateReminderSwitch(device)) {
                this.device = new SendModels.DeviceSend.DeviceOnReminderSwitch(device);
            } else if (shouldCreateActiveTime(device)) {
                this.device = new SendModels.DeviceSend.DeviceActiveTimeCreate(device);
            } else if (shouldUpdateActiveTime(device)) {
                this.device = new SendModels.DeviceSend.DeviceActiveTimeUpdate(device);
            } else if (shouldCreateDevice(device)) {
                this.device = new SendModels.DeviceSend.DeviceTokenRegistration(device);
            } else if (shouldUpdateDevice(device)) {
                this.device = new SendModels.DeviceSend.DeviceTokenUpdate(device);
            } else if (shouldCreateNonGooglePlayDevice(device)) {
                this.device = new SendModels.DeviceSend.DeviceTokenRegistrationNonGooglePlay(device);
            } else if (shouldUpdateStatusNotificationsSwitch(device)) {
                this.device = new DeviceSend.DeviceOnASUEventSwitch(device);
            } else {
                this.device = device;
            }
        }

        private boolean shouldCreateDeviceWithEnabledFlag(Device device) {
            return shouldCreateDevice(device) && device.notifications_enabled != null;
        }

        private boolean onlyUpdateMasterSwitch(Device device) {
            return device.notifications_enabled != null;
        }

        private boolean onlyUpdateReminderSwitch(Device device) {
            return device.on_reminder != null;
        }

        private boolean shouldCreateActiveTime(Device device) {
            return device.os != null && device.active_time_attributes != null;
        }

        private boolean shouldUpdateActiveTime(Device device) {
            return device.os == null && device.active_time_attributes != null;
        }

        private boolean shouldCreateDevice(Device device) {
            return device.token != null && device.os != null &&
                    device.deliver_status_notifications != null;
        }

        private boolean shouldUpdateDevice(Device device) {
            return device.token != null && device.deliver_status_notifications != null;
        }

        private boolean shouldCreateNonGooglePlayDevice(Device device) {
            return device.token == null && device.os != null;
        }

        private boolean shouldUpdateStatusNotificationsSwitch(Device device) {
            return device.deliver_status_notifications != null;
        }

        /**
         * Extends the registration shape, so it carries token, os and deliver_status_notifications
         * from the parent constructor plus the master flag.
         */
        class DeviceTokenAndMasterSwitchRegistration extends DeviceTokenRegistration {
            public Boolean notifications_enabled;

            DeviceTokenAndMasterSwitchRegistration(Device device) {
                super(device);
                this.notifications_enabled = device.notifications_enabled;
            }
        }

        class DeviceMastersSwitch {
            public Boolean notifications_enabled;

            DeviceMastersSwitch(Device device) {
                this.notifications_enabled = device.notifications_enabled;
            }
        }

        class DeviceOnReminderSwitch {
            public Boolean on_reminder;

            DeviceOnReminderSwitch(Device device) {
                this.on_reminder = device.on_reminder;
            }
        }

        /**
         * Copies token even though shouldCreateActiveTime does not test it, so token may be null
         * here.
         */
        class DeviceActiveTimeCreate {
            public String token;
            public String os;
            public ActiveTime active_time_attributes;

            DeviceActiveTimeCreate(Device device) {
                this.token = device.token;
                this.os = device.os;
                this.active_time_attributes = device.active_time_attributes;
            }
        }

        class DeviceActiveTimeUpdate {
            public ActiveTime active_time_attributes;

            DeviceActiveTimeUpdate(Device device) {
                this.active_time_attributes = device.active_time_attributes;
            }
        }

        /**
         * Base shape for a new device registration, also extended by
         * DeviceTokenAndMasterSwitchRegistration.
         */
        class DeviceTokenRegistration {
            public String token;
            public String os;
            public Boolean deliver_status_notifications;

            DeviceTokenRegistration(Device device) {
                this.deliver_status_notifications = device.deliver_status_notifications;
                this.token = device.token;
                this.os = device.os;
            }
        }

        class DeviceTokenUpdate {
            public String token;
            public Boolean deliver_status_notifications;

            DeviceTokenUpdate(Device device) {
                this.token = device.token;
                this.deliver_status_notifications = device.deliver_status_notifications;
            }
        }

        class DeviceTokenRegistrationNonGooglePlay {
            public String token;
            public String os;

            DeviceTokenRegistrationNonGooglePlay(Device device) {
                this.token = device.token;
                this.os = device.os;
            }
        }

        class DeviceOnASUEventSwitch {
            public Boolean deliver_status_notifications;

            DeviceOnASUEventSwitch(Device device) {
                this.deliver_status_notifications = device.deliver_status_notifications;
            }
        }
    }

    /**
     * Copies only name, latitude, longitude and radius for creating a fence, while FenceSend
     * passes the whole Fence model.
     */
    static class FenceAdd {
        public final Special fence;

        FenceAdd(Fence fence) {
            this.fence = new Special(fence);
        }

        class Special {
            public final String name;
            public final String latitude;
            public final String longitude;
            public final int radius;

            Special(Fence fence) {
                this.name = fence.name;
                this.latitude = fence.latitude;
                this.longitude = fence.longitude;
                this.radius = fence.radius;
            }
        }
    }

    static class FenceSend {
        public final Fence fence;

        FenceSend(Fence fence) {
            this.fence = fence;
        }
    }

    static class GroupSend {
        public final Group group;

        GroupSend(Group group) {
            this.group = group;
        }
    }

    /**
     * Same split as fences: NetworkAdd copies name and ssid, NetworkSend holds the whole Network.
     */
    static class NetworkAdd {
        public final Special network;

        NetworkAdd(Network network) {
            this.network = new Special(network);
        }

        class Special {
            public final String name;
            public final String ssid;

            Special(Network network) {
                this.name = network.name;
                this.ssid = network.ssid;
            }
        }
    }

    static class NetworkSend {
        public final Network network;

        NetworkSend(Network network) {
            this.network = network;
        }
    }

    /**
     * BeaconAdd copies only name and uuid; BeaconSend holds the whole Beacon.
     */
    static class BeaconAdd {
        public final Special beacon;

        BeaconAdd(Beacon beacon) {
            this.beacon = new Special(beacon);
        }

        class Special {
            public final String name;
            public final String uuid;

            Special(Beacon beacon) {
                this.name = beacon.name;
                this.uuid = beacon.uuid;
            }
        }
    }

    static class BeaconSend {
        public final Beacon beacon;

        BeaconSend(Beacon beacon) {
            this.beacon = beacon;
        }
    }

    static class FavoriteSend {
        public final List<Favorite> favorites;
        public final String expand;

        /**
         * Defaults expand to "favorites" when the caller gives none.
         */
        FavoriteSend(List<Favorite> favorites) {
            this.favorites = favorites;
            this.expand = "favorites";
        }

        FavoriteSend(List<Favorite> favorites, String expand) {
            this.favorites = favorites;
            this.expand = expand;
        }
    }

    static class StatusSendNoFingerprint {
        public final SpecialStatus status;
        public final String expand;

        StatusSendNoFingerprint(StatusNoFingerprint status, String expand) {
            this.status = new StatusSendNoFingerprint.SpecialStatus(status);
            this.expand = expand;
        }

        class SpecialStatus {
            public final String status;
            public final Object comment;
            public final boolean soft;

            /**
             * status.status must be non-null, since equalsIgnoreCase is called on it. A status of
             * "toggle" in any letter case sends comment as an object with in and out built from
             * comment_in and comment_out; any other status sends the plain comment, which is why
             * the field is typed Object.
             */
            SpecialStatus(StatusNoFingerprint status) {
                this.status = status.status;
                if (status.status.equalsIgnoreCase("toggle")) {
                    this.comment = new StatusSendNoFingerprint.StatusComment(status.comment_in, status.comment_out);
                } else {
                    this.comment = status.comment;
                }
                this.soft = status.soft;
            }
        }

        class StatusComment {
            String in;
            String out;

            StatusComment(String in, String out) {
                this.in = in;
                this.out = out;
            }
        }
    }

    static class StatusSend {
        public final SpecialStatus status;
        public final String expand;

        StatusSend(Status status, String expand) {
            this.status = new StatusSend.SpecialStatus(status);
            this.expand = expand;
        }

        /**
         * Defaults expand to "changed_by_user"; FutureSend's one-argument constructor uses the
         * same default.
         */
        StatusSend(Status status) {
            this.status = new StatusSend.SpecialStatus(status);
            this.expand = "changed_by_user";
        }

        class SpecialStatus {
            public final String status;
            public final String comment;
            public final boolean soft;

            SpecialStatus(Status status) {
                this.status = status.status;
                this.comment = status.comment;
                this.soft = status.soft;
            }
        }
    }

    static class FutureSend {
        public final FutureSubObj future;
        public final String expand;

        FutureSend(Future future, String expand) {
            this.future = new FutureSend.FutureSubObj(future);
            this.expand = expand;
        }

        FutureSend(Future future) {
            this.future = new FutureSend.FutureSubObj(future);
            this.expand = "changed_by_user";
        }

        class FutureSubObj {
            String comment;
            String status;
            long apply_at;

            /**
             * apply_at is a primitive long, so it always goes out as a number; the Future's value
             * is copied as is.
             */
            FutureSubObj(Future future) {
                this.comment = future.comment;
                this.status = future.status;
                this.apply_at = future.apply_at;
            }
        }
    }

    /**
     * Sends every schedule field, including both run_time and unsafe_after, unlike SafetySend,
     * which keeps only one of them.
     */
    static class UpdateSafetySend {
        Object safety;

        UpdateSafetySend(Safety safety) {
            this.safety = new SendModels.UpdateSafetySend.SendObject(safety);
        }

        class SendObject {
            String name;
            String group_id;
            String device_id;
            String run_time;
            String run_time_zone;
            Integer unsafe_after;
            String status;
            String wdays;

            SendObject(Safety safety) {
                this.name = safety.name;
                this.group_id = safety.group_id;
                this.device_id = safety.device_id;
                this.run_time = safety.run_time;
                this.run_time_zone = safety.run_time_zone;
                this.unsafe_after = safety.unsafe_after;
                this.status = safety.status;
                this.wdays = safety.wdays;
            }
        }
    }

    static class SafetySend {
        Object safety;

        SafetySend(Safety safety) {
            // A null unsafe_after picks the run_time shape; a set one picks the shape without
            // run_time, so exactly one of the two goes out, while run_time_zone, status and wdays
            // go in both.
            if (safety.unsafe_after == null){
                this.safety = new SendModels.SafetySend.RunTimeObject(safety);
            } else {
                this.safety = new SendModels.SafetySend.UnsafeAfterObject(safety);
            }
        }

        class RunTimeObject {
            String name;
            String group_id;
            String device_id;
            String run_time;
            String run_time_zone;
            String status;
            String wdays;

            RunTimeObject(Safety safety) {
                this.name = safety.name;
                this.group_id = safety.group_id;
                this.device_id = safety.device_id;
                this.run_time = safety.run_time;
                this.run_time_zone = safety.run_time_zone;
                this.status = safety.status;
                this.wdays = safety.wdays;
            }
        }

        class UnsafeAfterObject {
            String name;
            String group_id;
            String device_id;
            Integer unsafe_after;
            String run_time_zone;
            String status;
            String wdays;

            UnsafeAfterObject(Safety safety) {
                this.name = safety.name;
                this.group_id = safety.group_id;
                this.device_id = safety.device_id;
                this.unsafe_after = safety.unsafe_after;
                this.run_time_zone = safety.run_time_zone;
                this.status = safety.status;
                this.wdays = safety.wdays;
            }
        }
    }

    static class FollowUserList {
        List<String> user_ids;

        /**
         * Copies the ids into a new list, so later changes to the caller's list do not reach this
         * payload; a null userIds throws NullPointerException from addAll.
         */
        FollowUserList(List<String> userIds) {
            this.user_ids = new ArrayList<>();
            this.user_ids.addAll(userIds);
        }
    }

    public static class SendAutomaticUpdateEvent {
        public List<AutomaticUpdateEvent> automatic_update_events;

        /**
         * Stores the given list itself rather than a copy, so changes the caller makes afterwards
         * show up here.
         */
        public SendAutomaticUpdateEvent(List<AutomaticUpdateEvent> automatic_update_events) {
            this.automatic_update_events = automatic_update_events;
        }
    }
}
