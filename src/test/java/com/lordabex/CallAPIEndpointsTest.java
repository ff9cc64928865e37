/*
 * Exercises the client's endpoint methods against the stub server, one test per family of
 * endpoints. Each call goes through the blocking helpers of ApiTestCase, so a test can assert on a
 * body, a failure message or a response code. Most tests first plant a stub user's tokens, then
 * create, change, list and delete records and check that the stub's answers come back through the
 * models. A failed call shows up as the message of the Throwable the client reports, which here is
 * a bare status code, an error name, a field name or Error Code 304; the assertions compare
 * exactly that message.
 */
package com.lordabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.lordabex.libraries.sso.SsoAuthHelper;
import com.lordabex.simpleinouttv.AppTestCase;
import com.lordabex.models.AutomaticUpdateEvent;
import com.lordabex.models.AutomaticUpdateEventResponse;
import com.lordabex.models.BadgeResponse;
import com.lordabex.models.Beacon;
import com.lordabex.models.CreateBeaconResponse;
import com.lordabex.models.CreateCompanyResponse;
import com.lordabex.models.CreateDeviceResponse;
import com.lordabex.models.CreateFenceResponse;
import com.lordabex.models.CreateFutureResponse;
import com.lordabex.models.CreateGroupResponse;
import com.lordabex.models.CreateNetworkResponse;
import com.lordabex.models.CreateSafetyResponse;
import com.lordabex.models.CreateStatusResponse;
import com.lordabex.models.CreateUserResponse;
import com.lordabex.models.Device;
import com.lordabex.models.DeviceCodeResponse;
import com.lordabex.models.Favorite;
import com.lordabex.models.Fence;
import com.lordabex.models.Future;
import com.lordabex.models.Group;
import com.lordabex.models.ListBeaconResponse;
import com.lordabex.models.ListFenceResponse;
import com.lordabex.models.ListFuturesResponse;
import com.lordabex.models.ListGroupResponse;
import com.lordabex.models.ListNetworkResponse;
import com.lordabex.models.ListSafetyResponse;
import com.lordabex.models.ListStatusResponse;
import com.lordabex.models.ListUserResponse;
import com.lordabex.models.Membership;
import com.lordabex.models.Network;
import com.lordabex.models.Phone;
import com.lordabex.models.Safety;
import com.lordabex.models.Status;
import com.lordabex.models.StatusNoFingerprint;
import com.lordabex.models.StatusNoFingerprintResponse;
import com.lordabex.models.Token;
import com.lordabex.models.User;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;

/**
 * Each endpoint family of CallAPI.API, called through CallAPI, against the stub server.
 */
public class CallAPIEndpointsTest extends ApiTestCase {

    @Test
    public void oauthDeviceCodeAuthorizationCodeAndRevoke() throws Exception {
        // Device-code flow: before any phone approves the code, polling its status fails with
        // authorization_pending.
        DeviceCodeResponse code = body(DeviceCodeResponse.class, callback -> api.authorization().deviceCode(callback));
        assertEquals("authorization_pending", failure(Token.class, callback -> api.authorization().checkDeviceCodeStatus(code.device_code, callback)));

        // The same client now plays the phone. It sends a session token the stub accepts as a
        // signed-in user, and approves the user code with it.
        accessToken = "phone-session-ada";
        body(Object.class, callback -> api.codes().authorizeUserCode(code.user_code, callback));
        // Once the code is approved, the poll returns tokens for user 101, whose roles include the
        // board role.
        Token token = body(Token.class, callback -> api.authorization().checkDeviceCodeStatus(code.device_code, callback));
        assertEquals("101", token.user.id);
        assertTrue(token.user.roles.user_board);
        // A device code can be redeemed only once. Polling again after the tokens were issued
        // fails with invalid_grant.
        assertEquals("invalid_grant", failure(Token.class, callback -> api.authorization().checkDeviceCodeStatus(code.device_code, callback)));

        // Authorization-code flow: the code from the web sign-in is exchanged for tokens of a
        // different user, 102.
        String authorizationCode = signInOnTheWebPage("grace@example.com");
        Token webToken = body(Token.class, callback -> api.authorization().loginWithCode(authorizationCode, SsoAuthHelper.REDIRECT_URI_LOGIN, callback));
        assertEquals("102", webToken.user.id);

        // revoke takes no callback, so the test polls the stub until it marks the token revoked.
        // The client is also expected to have cleared its current access token by then.
        api.authorization().revoke(webToken.access_token);
        waitFor("the revoke", () -> stub.store().isTokenRevoked(webToken.access_token));
        assertEquals("", api.current_access_token);
    }

    @Test
    public void usersTheirStatusesFuturesAndFavorites() throws Exception {
        // Every call in this test acts as user 101.
        useTokensOf("101");
        User send = new User();
        send.name = "Hedy Lamarr";
        send.email = "hedy@example.com";
        send.phones = Collections.singletonList(new Phone(null, "555-0110", false));
        // The new membership names group 11. The answer carries that group resolved to its name.
        send.memberships = Collections.singletonList(new Membership(null, "11", false, null));
        User hedy = body(CreateUserResponse.class, callback -> api.usersCreate(send, callback)).users;
        assertEquals("555-0110", hedy.phones.get(0).number);
        assertEquals("Support", hedy.memberships.get(0).group.name);
        // Creating the same user a second time fails, and the failure message is just the word
        // email.
        assertEquals("email", failure(CreateUserResponse.class, callback -> api.usersCreate(send, callback)));

        User change = body(CreateUserResponse.class, callback -> api.usersProfile(null, hedy.id, "phones", callback)).users;
        change.name = "Hedy K. Lamarr";
        // Setting _destroy on the phone removes it as part of the update, so the saved user comes
        // back with no phones.
        change.phones.get(0)._destroy = true;
        User changed = body(CreateUserResponse.class, callback -> api.usersUpdateProfile("phones", hedy.id, change, callback)).users;
        assertEquals("Hedy K. Lamarr", changed.name);
        assertTrue(changed.phones.isEmpty());

        Status in = new Status();
        in.status = "in";
        in.comment = "Lab";
        // The stub records the user whose tokens are in use as the one who changed the status.
        Status set = body(CreateStatusResponse.class, callback -> api.usersUpdateStatus(hedy.id, in, callback)).statuses;
        assertEquals("Ada Lovelace", set.changed_by_user.name);
        StatusNoFingerprint toggle = new StatusNoFingerprint();
        // A toggle flips the current status and takes its comment from the side it lands on. Here
        // in becomes out, so comment_out, Away, becomes the comment.
        toggle.status = "toggle";
        toggle.comment_in = "Back";
        toggle.comment_out = "Away";
        Status toggled = body(StatusNoFingerprintResponse.class, callback -> api.usersUpdateStatusNoFingerprint(hedy.id, toggle, null, callback)).statuses;
        assertEquals("out", toggled.status);
        assertEquals("Away", toggled.comment);
        // Today's history lists the newest status first. It shows the toggled out, with the in set
        // before it as the second entry.
        ListStatusResponse history = body(ListStatusResponse.class, callback -> api.usersHistory(1, hedy.id, LocalDate.now().toString(), callback));
        assertEquals("out", history.statuses.get(0).status);
        assertEquals(2, history.statuses.size());
        // The same status can also be set on the signed-in user's own record.
        body(CreateStatusResponse.class, callback -> api.usersUpdateMyStatus(in, null, callback));

        Future later = new Future();
        later.status = "in";
        // apply_at is in seconds since the epoch. One hour ahead keeps the status pending, so it
        // is listed until the delete below removes it.
        later.apply_at = System.currentTimeMillis() / 1000 + 3600;
        Future future = body(CreateFutureResponse.class, callback -> api.usersAddFutureStatus(later, hedy.id, null, callback)).futures;
        assertEquals(1, body(ListFuturesResponse.class, callback -> api.usersFutures(1, hedy.id, callback)).futures.size());
        body(Object.class, callback -> api.futuresDelete(future.id, callback));
        assertTrue(body(ListFuturesResponse.class, callback -> api.usersFutures(1, hedy.id, callback)).futures.isEmpty());

        // Favoriting, unfavoriting and hiding one's own status are only checked to succeed.
        body(Object.class, callback -> api.usersFavoriteMyStatus(in, callback));
        body(Object.class, callback -> api.usersUnfavoriteMyStatus(in, callback));
        body(Object.class, callback -> api.usersHideMyStatus(in, callback));
        Favorite favorite = new Favorite();
        favorite.status = "out";
        favorite.comment = "Lunch";
        // Replacing the signed-in user's favorites returns the profile with the new list, since
        // favorites is requested in the answer.
        User me = body(CreateUserResponse.class, callback -> api.usersMyFavorites(Collections.singletonList(favorite), "favorites", callback)).users;
        assertEquals("Lunch", me.favorites.get(0).comment);
        User lang = new User();
        lang.lang = "fr";
        // A user object with only lang set updates just the language of the signed-in user.
        assertEquals("fr", body(CreateUserResponse.class, callback -> api.usersUpdateMyProfile(null, lang, callback)).users.lang);

        body(Object.class, callback -> api.users().archive(hedy.id, callback));
        // After archiving, the profile can no longer be fetched by id, and the call fails with the
        // bare code 404.
        assertEquals("404", failure(CreateUserResponse.class, callback -> api.usersProfile(null, hedy.id, null, callback)));
        body(Object.class, callback -> api.usersDelete("106", callback));
        // userCount reads the stub's store directly, so the delete is checked without going
        // through the API.
        assertEquals(6, stub.store().userCount());
    }

    @Test
    public void theUsersListFiltersPagesAndAnswersNotModified() throws Exception {
        useTokensOf("101");
        // Page 2, three per page, sorted by name, asking only for id and name. The three names
        // come back, email stays null, and the paging reports 3 pages.
        ListUserResponse page = body(ListUserResponse.class, callback -> api.usersListAll(null, null, null, null, "id,name", "name", 2, null, "status", null, 3, callback));
        assertEquals(Arrays.asList("Edsger Dijkstra", "Grace Hopper", "Katherine Johnson"), Arrays.asList(page.users.get(0).name, page.users.get(1).name, page.users.get(2).name));
        assertEquals(3, page.meta.paging.page_count);
        assertEquals(null, page.users.get(0).email);

        // Asking for ids 101 and 103, together with the argument 12, narrows the list to one user.
        // The raw response is kept so its headers can be read.
        Result<ListUserResponse> some = call(ListUserResponse.class, callback -> api.usersListAll(null, null, null, Arrays.asList(101, 103), null, null, 1, null, null, "12", 100, callback));
        assertEquals(1, some.body().users.size());
        assertEquals("Alan Turing", some.body().users.get(0).name);

        String etag = some.response.headers().get("ETag");
        // Sending back the ETag of the previous answer makes the stub reply Not Modified. The
        // client reports that as a failure with the message Error Code 304, not as a response.
        assertEquals("Error Code 304", failure(ListUserResponse.class, callback -> api.usersListAll(etag, null, null, Arrays.asList(101, 103), null, null, 1, null, null, "12", 100, callback)));
    }

    @Test
    public void companyGroupsBeaconsNetworksAndFences() throws Exception {
        useTokensOf("101");
        // The company is read with its groups included, and three are expected.
        assertEquals(3, body(CreateCompanyResponse.class, callback -> api.companyMy("groups,billing", callback)).companies.groups.size());
        assertNotNull(body(CreateCompanyResponse.class, api::companyCreateBadges).companies);
        // The badges link is only checked to point at a PDF file.
        assertTrue(body(BadgeResponse.class, api::companiesBadgesURL).url.endsWith(".pdf"));
        Favorite favorite = new Favorite();
        favorite.status = "in";
        assertEquals("in", body(CreateCompanyResponse.class, callback -> api.companiesFavorites(Collections.singletonList(favorite), callback)).companies.favorites.get(0).status);

        Group group = new Group();
        group.name = "Drivers";
        Group created = body(CreateGroupResponse.class, callback -> api.groupsCreate(group, callback)).groups;
        created.name = "Couriers";
        assertEquals("Couriers", body(CreateGroupResponse.class, callback -> api.groupsUpdate(created.id, created, callback)).groups.name);
        // Group 10 is deleted. The list then holds the two remaining groups in order, with the
        // renamed new group last.
        body(Object.class, callback -> api.groupsDelete("10", callback));
        assertEquals(Arrays.asList("Support", "Warehouse", "Couriers"), Arrays.asList(
                body(ListGroupResponse.class, api::groupsListAll).groups.stream().map(g -> g.name).toArray()));

        Beacon beacon = new Beacon();
        beacon.name = "Door";
        beacon.uuid = "f7826da6";
        // Each record type goes through the same cycle: create, change the returned copy, send it
        // back by id, list to see the change, then delete.
        Beacon door = body(CreateBeaconResponse.class, callback -> api.beaconsCreate(beacon, callback)).beacons;
        door.name = "Front door";
        body(CreateBeaconResponse.class, callback -> api.beaconsUpdate(door.id, door, callback));
        assertEquals("Front door", body(ListBeaconResponse.class, api::beaconsListAll).beacons.get(0).name);
        body(Object.class, callback -> api.beaconsDelete(door.id, callback));
        // An empty list after the delete shows the beacon was the only one.
        assertTrue(body(ListBeaconResponse.class, api::beaconsListAll).beacons.isEmpty());

        Network network = new Network();
        network.name = "Office";
        network.ssid = "acme-office";
        Network office = body(CreateNetworkResponse.class, callback -> api.networksCreate(network, callback)).networks;
        office.ssid = "acme-5g";
        body(CreateNetworkResponse.class, callback -> api.networksUpdate(office.id, office, callback));
        assertEquals("acme-5g", body(ListNetworkResponse.class, api::networksListAll).networks.get(0).ssid);
        body(Object.class, callback -> api.networksDelete(office.id, callback));

        Fence fence = new Fence();
        fence.name = "Yard";
        fence.latitude = "45.5";
        fence.longitude = "-73.6";
        fence.radius = 80;
        Fence yard = body(CreateFenceResponse.class, callback -> api.fencesCreate(fence, callback)).fences;
        yard.radius = 120;
        body(CreateFenceResponse.class, callback -> api.fencesUpdate(yard.id, yard, callback));
        // The list shows the new radius of 120 rather than the 80 it was created with.
        assertEquals(120, body(ListFenceResponse.class, api::fencesListAll).fences.get(0).radius);
        body(Object.class, callback -> api.fencesDelete(yard.id, callback));
        // A second delete of the same fence fails with 404, which shows the first delete removed
        // it.
        assertEquals("404", failure(Object.class, callback -> api.fencesDelete(yard.id, callback)));
    }

    @Test
    public void safetiesDevicesAndFollows() throws Exception {
        useTokensOf("101");
        Device send = new Device();
        send.token = "push-token";
        send.os = "android";
        send.deliver_status_notifications = true;
        // Registers a push device. Each toggle call below returns the device with the flag as it
        // was just set.
        Device device = body(CreateDeviceResponse.class, callback -> api.devicesCreate(send, callback)).devices;
        assertEquals(false, body(CreateDeviceResponse.class, callback -> api.deviceModifyReminder(device.id, false, callback)).devices.on_reminder);
        assertEquals(true, body(CreateDeviceResponse.class, callback -> api.deviceModifyMasterSwitch(device.id, true, callback)).devices.notifications_enabled);
        Device token = new Device();
        token.token = "new-push-token";
        token.deliver_status_notifications = false;
        assertEquals("new-push-token", body(CreateDeviceResponse.class, callback -> api.devicesUpdate(device.id, token, callback)).devices.token);
        // A date later than any change makes the stub answer Not Modified, and the client reports
        // it as the failure Error Code 304.
        String later = "Fri, 31 Dec 2100 23:59:59 GMT";
        assertEquals("Error Code 304", failure(CreateDeviceResponse.class, callback -> api.devicesShow(device.id, later, callback)));

        // Following 102 and 103, then 104, and then unfollowing 102 leaves two followed users,
        // while the unfollowed list holds five.
        body(CreateDeviceResponse.class, callback -> api.devicesFollowUsers(device.id, Arrays.asList("102", "103"), callback));
        body(CreateDeviceResponse.class, callback -> api.devicesFollowUser(device.id, "104", callback));
        body(CreateDeviceResponse.class, callback -> api.devicesUnfollowUser(device.id, "102", callback));
        assertEquals(2, body(ListUserResponse.class, callback -> api.followedUsers(device.id, 100, callback)).users.size());
        assertEquals(5, body(ListUserResponse.class, callback -> api.unfollowedUsers(device.id, 100, callback)).users.size());
        // followAll empties the unfollowed list, and unfollowAll then empties the followed list.
        body(CreateDeviceResponse.class, callback -> api.devicesFollowAll(device.id, callback));
        assertTrue(body(ListUserResponse.class, callback -> api.unfollowedUsers(device.id, 100, callback)).users.isEmpty());
        body(CreateDeviceResponse.class, callback -> api.devicesUnfollowAll(device.id, callback));
        assertTrue(body(ListUserResponse.class, callback -> api.followedUsers(device.id, 100, callback)).users.isEmpty());

        Safety safety = Safety.getDefault();
        safety.name = "Closing check";
        safety.group_id = "12";
        safety.device_id = device.id;
        // unsafe_after is not set here, yet it comes back as 8.
        Safety check = body(CreateSafetyResponse.class, callback -> api.safetyCreate(safety, callback)).safeties;
        assertEquals(Integer.valueOf(8), check.unsafe_after);
        assertEquals(1, body(ListSafetyResponse.class, callback -> api.safetyListAll(1, device.id, callback)).safeties.size());
        check.run_time = "18:00";
        // The run time is changed on the returned copy and sent back by id, and the answer carries
        // it.
        assertEquals("18:00", body(CreateSafetyResponse.class, callback -> api.safetyUpdate(check.id, check, callback)).safeties.run_time);
        body(CreateSafetyResponse.class, callback -> api.safetyGet(check.id, callback));
        body(Object.class, callback -> api.safetyDelete(check.id, callback));
        body(Object.class, callback -> api.devicesDelete(device.id, callback));
        // Once the device is deleted, reading it fails with 404. Passing null for the date means
        // no Not Modified check.
        assertEquals("404", failure(CreateDeviceResponse.class, callback -> api.devicesShow(device.id, null, callback)));
    }

    @Test
    public void keysOkAndAutomaticStatusUpdates() throws Exception {
        // This test acts as user 103.
        useTokensOf("103");
        JsonObject keys = body(JsonObject.class, api::getApiKeys);
        assertFalse(keys.get("amazon_access_key").getAsString().isEmpty());
        // For ok, only the raw response code is checked, so the response is read directly instead
        // of the body.
        assertEquals(200, call(Object.class, api::ok).response.code());

        AutomaticUpdateEvent event = new AutomaticUpdateEvent();
        event.status = "out";
        event.comment = "Left the yard";
        event.created_at = System.currentTimeMillis() / 1000;
        // An automatic update event posted for the signed-in user becomes that user's status, as
        // the profile read afterwards shows.
        assertEquals(1, body(AutomaticUpdateEventResponse.class, callback -> api.addAutomaticStatusUpdateEvents(Collections.singletonList(event), callback)).automatic_update_events.size());
        assertEquals("Left the yard", body(CreateUserResponse.class, callback -> api.usersMyProfile(null, null, "status", callback)).users.status.comment);
    }

    /**
     * What the SSO web page does: the user signs in and the page redirects with a code.
     */
    private String signInOnTheWebPage(String email) throws Exception {
        // Posts the sign-in form to the stub, which answers with a redirect location. The code is
        // everything after code= in it, so a location ending in ?code=abc gives abc.
        String location = AppTestCase.postForm("http://localhost:" + stub.port() + "/oauth/authorize",
                "email=" + email + "&redirect_uri=" + SsoAuthHelper.REDIRECT_URI_LOGIN);
        return location.substring(location.indexOf("code=") + 5);
    }
}
