/*
 * Wraps a REST service in a Retrofit client whose OkHttp stack attaches stored access tokens to
 * requests and recovers from 401 responses. The public methods turn model objects into SendModels
 * request bodies, fill in fixed query values, and enqueue the call with a callback wrapper that
 * carries the caller's Callback together with metaCallback. Requests made through the client built
 * in the constructor pass through SIOApiCallInterceptor, which runs processRequest: oauth/ URLs go
 * out untouched, others get headers from addTokensToRequest, and 401 replies are sorted by
 * getResponseAction into logout or refresh handling. Token state lives in current_access_token and
 * tokensNeedToBeRefreshed, shared by all request threads. Refreshing is serialized by the
 * synchronized waitForUpToDateTokens, which hands new tokens to store_callback.
 */
package com.lordabex;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lordabex.callbacks.DefaultCallback;
import com.lordabex.callbacks.MyCompanyCallback;
import com.lordabex.endpoints.Authorization;
import com.lordabex.endpoints.Codes;
import com.lordabex.endpoints.Users;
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
import com.lordabex.models.GrantAuthorizationCode;
import com.lordabex.models.Group;
import com.lordabex.models.ListBeaconResponse;
import com.lordabex.models.ListFenceResponse;
import com.lordabex.models.ListFuturesResponse;
import com.lordabex.models.ListGroupResponse;
import com.lordabex.models.ListNetworkResponse;
import com.lordabex.models.ListSafetyResponse;
import com.lordabex.models.ListStatusResponse;
import com.lordabex.models.ListUserResponse;
import com.lordabex.models.Network;
import com.lordabex.models.Safety;
import com.lordabex.models.Status;
import com.lordabex.models.StatusNoFingerprint;
import com.lordabex.models.StatusNoFingerprintResponse;
import com.lordabex.models.Token;
import com.lordabex.models.User;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * One instance owns one Retrofit client and one token state; authorization(), codes() and users()
 * hand this same instance to each helper object they create.
 */
public class CallAPI {
    // The path prefix of the SIO API urls.
    static final String API_PREFIX = "api/v4/";

    // We only refresh the access token on 401 responses for SIO API URLs.
    static int RESPONSE_ACTION_REFRESH = 1;
    /**
     * Action codes returned by getResponseAction and compared with == in processRequest; only
     * their distinct values matter, since they are never stored or sent anywhere.
     */
    static int RESPONSE_ACTION_LOGOUT = 0;
    static int RESPONSE_ACTION_SUCCESS = 2;

    public interface API {

        /**
         * Form-encoded refresh grant: grant_type rides in the URL while the credentials go in the
         * body. Its path starts with oauth/, so processRequest sends it without a bearer token and
         * without entering the refresh logic a second time.
         */
        @FormUrlEncoded
        @POST("oauth/token?grant_type=refresh_token")
        Call<Token> refresh(@Field("client_id") String client_id, @Field("client_secret") String client_secret, @Field("refresh_token") String refresh_token);

        /**
         * Asks for a single page of up to 100 beacons; with no page parameter, nothing here
         * fetches any later page.
         */
        @GET("api/v4/beacons?page_size=100")
        Call<ListBeaconResponse> beaconsListAll();

        /**
         * Create posts a BeaconAdd wrapper while update patches a BeaconSend, so the two bodies
         * are built by different SendModels classes.
         */
        @POST("api/v4/beacons")
        Call<CreateBeaconResponse> beaconsCreate(@Body SendModels.BeaconAdd item);

        @PATCH("api/v4/beacons/{id}")
        Call<CreateBeaconResponse> beaconsUpdate(@Path("id") String id, @Body SendModels.BeaconSend item);

        /**
         * The Object result type lets Gson parse whatever body comes back into maps, lists or
         * primitives without a model.
         */
        @DELETE("api/v4/beacons/{id}")
        Call<Object> beaconsDelete(@Path("id") String id);

        @GET("api/v4/networks?page_size=100")
        Call<ListNetworkResponse> networksListAll();

        @POST("api/v4/networks")
        Call<CreateNetworkResponse> networksCreate(@Body SendModels.NetworkAdd item);

        @PATCH("api/v4/networks/{id}")
        Call<CreateNetworkResponse> networksUpdate(@Path("id") String id, @Body SendModels.NetworkSend item);

        @DELETE("api/v4/networks/{id}")
        Call<Object> networksDelete(@Path("id") String id);

        @DELETE("api/v4/safeties/{id}")
        Call<Object> safetyDelete(@Path("id") String id);

        @POST("api/v4/safeties")
        Call<CreateSafetyResponse> safetyCreate(@Body SendModels.SafetySend safety);

        /**
         * Unlike the fixed-size lists, this one is paged by the caller and filtered by device_id.
         */
        @GET("api/v4/safeties")
        Call<ListSafetyResponse> safetyListAll(@Query("device_id") String device_id, @Query("page") int page);

        /**
         * expand names related records to embed in the reply; safetyGet always asks for users.
         */
        @GET("api/v4/safeties/{id}")
        Call<CreateSafetyResponse> safetyGet(@Path("id") String id, @Query("expand") String expand);

        /**
         * Body comes before the id here, the reverse of the beacon and network updates; the
         * wrapper below follows this order.
         */
        @PATCH("api/v4/safeties/{id}")
        Call<CreateSafetyResponse> safetyUpdate(@Body SendModels.UpdateSafetySend safety, @Path("id") String id);

        @POST("api/v4/devices")
        Call<CreateDeviceResponse> devicesCreate(@Body SendModels.DeviceSend item);

        /**
         * Three methods share this PATCH route and body type; they differ only in how their
         * wrappers fill the Device inside the body.
         */
        @PATCH("api/v4/devices/{id}")
        Call<CreateDeviceResponse> deviceModifyReminder(@Body SendModels.DeviceSend update, @Path("id") String id);

        @PATCH("api/v4/devices/{id}")
        Call<CreateDeviceResponse> deviceModifyMasterSwitch(@Body SendModels.DeviceSend update, @Path("id") String id);

        @PATCH("api/v4/devices/{id}")
        Call<CreateDeviceResponse> devicesUpdate(@Body SendModels.DeviceSend item, @Path("id") String id);

        @DELETE("api/v4/devices/{id}")
        Call<Object> devicesDelete(@Path("id") String id);

        /**
         * If-Modified-Since makes this a conditional GET; a null value drops the header, so the
         * full record is requested.
         */
        @GET("api/v4/devices/{id}")
        Call<CreateDeviceResponse> devicesShow(@Path("id") String id,
                                               @Header("If-Modified-Since") String if_modified_since);

        @POST("api/v4/devices/{id}/follow/all")
        Call<CreateDeviceResponse> devicesFollowAll(@Path("id") String id);

        @DELETE("api/v4/devices/{id}/follow/all")
        Call<CreateDeviceResponse> devicesUnfollowAll(@Path("id") String id);

        @DELETE("api/v4/devices/{id}/follow/users/{user}")
        Call<CreateDeviceResponse> devicesUnfollowUser(@Path("id") String device,
                                                       @Path("user") String user);

        /**
         * Sends a list of user ids in one body, while devicesFollowUser names a single user in the
         * path instead.
         */
        @POST("api/v4/devices/{id}/follow/users")
        Call<CreateDeviceResponse> devicesFollowUsers(@Path("id") String id,
                                                      @Body SendModels.FollowUserList users);

        @POST("api/v4/devices/{id}/follow/users/{user}")
        Call<CreateDeviceResponse> devicesFollowUser(@Path("id") String device,
                                                     @Path("user") String user);

        /**
         * Same path as companiesBadgesURL, but POST creates badges and answers with the company
         * record.
         */
        @POST("api/v4/companies/my/badges")
        Call<CreateCompanyResponse> companiesCreateBadges();

        @GET("api/v4/companies/my/badges")
        Call<BadgeResponse> companiesBadgesURL();

        @GET("api/v4/companies/my")
        Call<CreateCompanyResponse> companiesMy(@Query("expand") String expand);

        @POST("api/v4/companies/my/favorites")
        Call<CreateCompanyResponse> companiesFavorites(@Body SendModels.FavoriteSend update);

        /**
         * Requests up to 150 fences, more than the other fixed-size lists.
         */
        @GET("api/v4/fences?page_size=150")
        Call<ListFenceResponse> fencesListAll();

        @POST("api/v4/fences")
        Call<CreateFenceResponse> fencesCreate(@Body SendModels.FenceAdd fence);

        @PATCH("api/v4/fences/{id}")
        Call<CreateFenceResponse> fencesUpdate(@Path("id") String id, @Body SendModels.FenceSend item);

        @DELETE("api/v4/fences/{id}")
        Call<Object> fencesDelete(@Path("id") String id);

        @DELETE("api/v4/futures/{id}")
        Call<Object> futuresDelete(@Path("id") String id);

        @POST("api/v4/groups")
        Call<CreateGroupResponse> groupsCreate(@Body SendModels.GroupSend group);

        @DELETE("api/v4/groups/{id}")
        Call<Object> groupsDelete(@Path("id") String id);

        @PATCH("api/v4/groups/{id}")
        Call<CreateGroupResponse> groupsUpdate(@Path("id") String id, @Body SendModels.GroupSend group);

        @GET("api/v4/groups?page_size=100")
        Call<ListGroupResponse> groupsListAll();

        // ------------------SEND AND RETURN--------------------
        @POST("api/v4/users?avatars_return_nil=true")
        Call<CreateUserResponse> usersCreate(@Body SendModels.UserSend user);

        @POST("api/v4/users/{id}/archive")
        Call<Object> usersArchive(@Path("id") String id);

        /**
         * All filters are optional: null strings, a null cached_at and a null id list are left
         * out, while page_size and page are ints and so always sent, zero included. Each element
         * of id becomes its own repeated id[] parameter, so ids 3 and 5 produce two id[] entries.
         */
        @GET("api/v4/users?avatars_return_nil=true")
        Call<ListUserResponse> usersListAll(@Header("If-Modified-Since") String if_modified_since,
                                            @Header("If-None-Match") String if_none_match,
                                            @Query("expand") String expand,
                                            @Query("group_id") String group_id,
                                            @Query("page_size") int page_size,
                                            @Query("page") int page,
                                            @Query("sort") String sort,
                                            @Query("name") String name,
                                            @Query("only") String only,
                                            @Query("cached_at") BigDecimal cached_at,
                                            @Query("id[]") List<Integer> id);

        /**
         * The conditional headers let the server reply with a not-modified status;
         * getResponseAction treats that as RESPONSE_ACTION_SUCCESS, so it reaches the callback
         * like any other non-401 reply.
         */
        @GET("api/v4/users/my?avatars_return_nil=true")
        Call<CreateUserResponse> usersMyProfile(@Header("If-None-Match") String if_none_match,
                                                @Header("If-Modified-Since") String if_modified_since,
                                                @Query("expand") String expand);

        @PATCH("api/v4/users/my?avatars_return_nil=true")
        Call<CreateUserResponse> usersUpdateMyProfile(@Body SendModels.UserSend user);

        @POST("api/v4/users/my/statuses?avatars_return_nil=true")
        Call<CreateStatusResponse> usersUpdateMyStatus(@Body SendModels.StatusSend status);

        @POST("api/v4/users/{id}/futures?avatars_return_nil=true")
        Call<CreateFutureResponse> usersAddFutureStatus(@Path("id") String id, @Body SendModels.FutureSend future);

        @GET("api/v4/users/{id}/futures?avatars_return_nil=true")
        Call<ListFuturesResponse> usersFutures(@Path("id") String id, @Query("expand") String expand, @Query("page") int page, @Query("sort") String sort);

        /**
         * Same user route as usersCreateStatus below, but a different path, body type and response
         * type.
         */
        @POST("api/v4/users/{id}/statuses_without_fingerprint?avatars_return_nil=true")
        Call<StatusNoFingerprintResponse> usersCreateStatusWithoutFingerprint(
                @Path("id") String user_id, @Body SendModels.StatusSendNoFingerprint status);

        @POST("api/v4/users/{id}/statuses?avatars_return_nil=true")
        Call<CreateStatusResponse> usersCreateStatus(
                @Path("id") String user_id, @Body SendModels.StatusSend status);

        /**
         * created_at carries a comparison operator in front of the value, which usersHistory adds.
         */
        @GET("api/v4/users/{id}/statuses?avatars_return_nil=true")
        Call<ListStatusResponse> usersHistory(@Path("id") String user_id, @Query("created_at") String date, @Query("expand") String expand, @Query("page") int page, @Query("sort") String sort);

        @GET("api/v4/users/{id}?avatars_return_nil=true")
        Call<CreateUserResponse> usersProfile(@Header("If-Modified-Since") String if_modified_since, @Path("id") String id, @Query("expand") String expand);

        @PATCH("api/v4/users/{id}?avatars_return_nil=true")
        Call<CreateUserResponse> usersUpdateProfile(@Path("id") String id, @Body SendModels.UserSend user);

        /**
         * available and followed are the two sides of a device's follow list; both take only a
         * page size.
         */
        @GET("api/v4/devices/{id}/follow/users/available")
        Call<ListUserResponse> unfollowedUsers(@Path("id") String id, @Query("page_size") int page_size);

        @GET("api/v4/devices/{id}/follow/users/followed")
        Call<ListUserResponse> followedUsers(@Path("id") String id, @Query("page_size") int page_size);

        /**
         * These three PATCH routes act on the caller's own status and take no id in the path; the
         * StatusSend body alone identifies the target.
         */
        @PATCH("api/v4/users/my/statuses/favorite")
        Call<Object> usersMyStatusFavorite(@Body SendModels.StatusSend update);

        @PATCH("api/v4/users/my/statuses/unfavorite")
        Call<Object> usersMyStatusUnfavorite(@Body SendModels.StatusSend update);

        @PATCH("api/v4/users/my/statuses/hide")
        Call<Object> usersMyStatusHide(@Body SendModels.StatusSend update);

        /**
         * Returns the raw JsonObject, so the caller reads the keys itself.
         */
        @GET("api/v4/keys")
        Call<JsonObject> getKeys();

        @POST("api/v4/users/my/favorites")
        Call<CreateUserResponse> usersMyFavorites(@Body SendModels.FavoriteSend update);

        /**
         * Form-encoded like the oauth calls, but its api/v4/ path means processRequest does attach
         * the bearer token.
         */
        @FormUrlEncoded
        @POST("api/v4/codes")
        Call<Object> authorizeUserCode(@Field("user_code") String user_code);

        @DELETE("api/v4/users/{id}")
        Call<Object> usersDelete(@Path("id") String id);

        /**
         * Sends a JSON body instead of form fields; its oauth/ path means no bearer token and no
         * 401 handling.
         */
        @POST("oauth/token")
        Call<Token> authorizeCode(@Body GrantAuthorizationCode code);

        /**
         * The caller supplies grant_type and the device_code obtained from authorizeDevice.
         */
        @FormUrlEncoded
        @POST("oauth/token")
        Call<Token> checkDeviceCodeStatus(@Field("client_id") String client_id, @Field("client_secret") String client_secret, @Field("grant_type") String grant_type, @Field("device_code") String device_code);

        @FormUrlEncoded
        @POST("oauth/revoke")
        Call<Token> revoke(@Field("client_id") String client_id, @Field("client_secret") String client_secret, @Field("token") String token);

        /**
         * Starts a device authorization with the client credentials and requested scope; the reply
         * feeds checkDeviceCodeStatus.
         */
        @FormUrlEncoded
        @POST("oauth/authorize_device")
        Call<DeviceCodeResponse> authorizeDevice(@Field("client_id") String client_id, @Field("client_secret") String client_secret, @Field("scope") String scope);

        @GET("api/v4/ok")
        Call<Object> ok();

        /**
         * Sends a batch of events in one body rather than one call per event.
         */
        @POST("api/v4/automatic_update_events")
        Call<AutomaticUpdateEventResponse> addAutomaticStatusUpdateEvent(@Body SendModels.SendAutomaticUpdateEvent events);
    }

    /**
     * Client credentials are sent only with the refresh grant, the revoke call and the device-code
     * calls.
     */
    public String client_id;
    public String client_secret;

    /**
     * Called on every request and on each token step without a null check, so it must be set.
     */
    protected ApiLogListener log_listener;
    /**
     * Source of stored tokens: accessToken() seeds current_access_token when it is empty, and
     * refreshToken() supplies the refresh grant.
     */
    protected GetListener get_callback;
    /**
     * Receives the new access and refresh tokens after each successful refresh.
     */
    protected SetListener store_callback;
    /**
     * Sent as the SIO-Version header on every non-oauth request.
     */
    protected String sio_version_string;
    protected String user_agent_string;
    /**
     * Used both as the Retrofit base URL and as the prefix that marks oauth/ requests in
     * processRequest.
     */
    protected String baseURL;

    /**
     * Built in the constructor and replaced by stubWithInterceptor; each wrapper reads it at call
     * time, so a replacement affects only calls made after it.
     */
    public API api;
    /**
     * Each wrapper passes the value held at enqueue time into its callback, so setMetaCallback
     * affects only later calls, and calls made before it receive null.
     */
    public MetaCallback metaCallback;
    /**
     * Starts empty, is loaded lazily from get_callback on the first request, and is overwritten
     * after each successful refresh.
     */
    public String current_access_token = "";

    /**
     * Fields are assigned before setupRetrofitApi because it reads baseURL and builds interceptors
     * that use the other fields. Since the overridable hooks run from here, a subclass override
     * executes before the subclass's own fields are set.
     */
    public CallAPI(String client_id, String client_secret, String baseURL, GetListener get_callback, SetListener store_callback, ApiLogListener log_listener, String sio_version_string, String user_agent_string, boolean enable_logging) {
        this.client_id = client_id;
        this.client_secret = client_secret;
        this.get_callback = get_callback;
        this.store_callback = store_callback;
        this.log_listener = log_listener;
        this.sio_version_string = sio_version_string;
        this.user_agent_string = user_agent_string;
        this.baseURL = baseURL;
        setupRetrofitApi(enable_logging);
    }

    public void setMetaCallback(MetaCallback metaCallback) {
        this.metaCallback = metaCallback;
    }
    /**
     * Builds the OkHttp client from getHttpInterceptors and a Gson converter that writes nulls,
     * then creates the API proxy.
     */
    private void setupRetrofitApi(boolean enable_logging) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        List<Interceptor> interceptors = getHttpInterceptors(enable_logging);

        // Application interceptors run in the order added, so the first in the list sees each call
        // first and passes it down through chain.proceed.
        for (Interceptor interceptor : interceptors) {
            httpClient.addInterceptor(interceptor);
        }

        Retrofit retrofit =
                new Retrofit.Builder()
                        .baseUrl(baseURL)
                        .addConverterFactory(GsonConverterFactory.create(gsonWithNulls()))
                        .client(httpClient.build())
                        .build();
        api = retrofit.create(API.class);
    }

    /**
     * The token interceptor is added first, so the logging interceptor sits inside it and logs
     * each request after tokens and headers have been added, including each redo.
     */
    protected List<Interceptor> getHttpInterceptors(boolean enable_logging) {
        List<Interceptor> arr = new ArrayList<>();
        arr.add(getSIOApiCallInterceptor());

        //Set up OKHTTP step by step logging
        if (enable_logging) {
            HttpLoggingInterceptor loggingInterceptor = getHttpLoggingInterceptor();
            // BODY level logs headers and full bodies, which includes the Authorization header and
            // form-encoded credentials.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            arr.add(loggingInterceptor);
        }

        return arr;
    }

    /**
     * Overridable hook for the logging interceptor, called only when logging is enabled.
     */
    protected HttpLoggingInterceptor getHttpLoggingInterceptor() {
        return new HttpLoggingInterceptor();
    }

    /**
     * Overridable hook returning the interceptor that runs processRequest.
     */
    protected SIOApiCallInterceptor getSIOApiCallInterceptor() {
        return new SIOApiCallInterceptor();
    }

    /**
     * Replaces api with a client whose only interceptor is the given one, on a fixed base URL.
     * Calls made afterwards skip SIOApiCallInterceptor and logging: no tokens, SIO-Version or
     * User-Agent headers are added, no 401 handling runs, and the given interceptor can answer
     * requests itself.
     */
    public void stubWithInterceptor(Interceptor interceptor) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(interceptor);

        Retrofit retrofit =
                new Retrofit.Builder()
                        .baseUrl("https://api.example")
                        .addConverterFactory(GsonConverterFactory.create(gsonWithNulls()))
                        .client(httpClient.build())
                        .build();
        api = retrofit.create(API.class);
    }

    /**
     * serializeNulls writes null fields as explicit JSON nulls in request bodies instead of
     * leaving them out, so any unset reference field in a body object reaches the server as null.
     */
    protected Gson gsonWithNulls() {
        return new GsonBuilder()
                .serializeNulls()
                .create();
    }

    /**
     * Each call creates a new helper bound to this instance; the helpers keep no state of their
     * own here.
     */
    public Authorization authorization() {
        return new Authorization(this);
    }

    public Codes codes() {
        return new Codes(this);
    }

    public Users users() {
        return new Users(this);
    }

    ////BEACONS///////////
    public void beaconsListAll(Callback<ListBeaconResponse> simpleinout_callback) {
        // Like most wrappers below, this enqueues the call asynchronously and returns at once; the
        // result reaches simpleinout_callback through DefaultCallback on an OkHttp thread, never
        // as a return value.
        api.beaconsListAll().enqueue(new DefaultCallback<ListBeaconResponse>(simpleinout_callback, metaCallback));
    }

    public void beaconsCreate(Beacon beacon, Callback<CreateBeaconResponse> simpleinout_callback) {
        api.beaconsCreate(new SendModels.BeaconAdd(beacon)).enqueue(new DefaultCallback<CreateBeaconResponse>(simpleinout_callback, metaCallback));
    }

    public void beaconsDelete(String beacon_id, Callback<Object> simpleinout_callback) {
        api.beaconsDelete(beacon_id).enqueue(new DefaultCallback<Object>(simpleinout_callback, metaCallback));
    }

    public void beaconsUpdate(String beacon_id, Beacon update, Callback<CreateBeaconResponse> simpleinout_callback) {
        api.beaconsUpdate(beacon_id, new SendModels.BeaconSend(update)).enqueue(new DefaultCallback<CreateBeaconResponse>(simpleinout_callback, metaCallback));
    }

    ////NETWORKS///////////
    public void networksListAll(Callback<ListNetworkResponse> simpleinout_callback) {
        api.networksListAll().enqueue(new DefaultCallback<ListNetworkResponse>(simpleinout_callback, metaCallback));
    }

    public void networksCreate(Network item, Callback<CreateNetworkResponse> simpleinout_callback) {
        api.networksCreate(new SendModels.NetworkAdd(item)).enqueue(new DefaultCallback<CreateNetworkResponse>(simpleinout_callback, metaCallback));
    }

    public void networksDelete(String id, Callback<Object> simpleinout_callback) {
        api.networksDelete(id).enqueue(new DefaultCallback<Object>(simpleinout_callback, metaCallback));
    }

    public void networksUpdate(String id, Network network, Callback<CreateNetworkResponse> simpleinout_callback) {
        api.networksUpdate(id, new SendModels.NetworkSend(network)).enqueue(new DefaultCallback<CreateNetworkResponse>(simpleinout_callback, metaCallback));
    }

    ////Safety///////////
    public void safetyDelete(String id, Callback<Object> simpleinout_callback) {
        api.safetyDelete(id).enqueue(new DefaultCallback<Object>(simpleinout_callback, metaCallback));
    }

    public void safetyCreate(Safety send, Callback<CreateSafetyResponse> simpleinout_callback) {
        api.safetyCreate(new SendModels.SafetySend(send)).enqueue(new DefaultCallback<CreateSafetyResponse>(simpleinout_callback, metaCallback));
    }

    public void safetyListAll(int page, String device_id, Callback<ListSafetyResponse> simpleinout_callback) {
        // The wrapper takes page first, but the API method takes device_id first, so the arguments
        // are swapped here.
        api.safetyListAll(device_id, page).enqueue(new DefaultCallback<ListSafetyResponse>(simpleinout_callback, metaCallback));
    }

    public void safetyGet(String id, Callback<CreateSafetyResponse> simpleinout_callback) {
        // expand is fixed to users, so the reply always embeds the related users.
        api.safetyGet(id, "users").enqueue(new DefaultCallback<CreateSafetyResponse>(simpleinout_callback, metaCallback));
    }

    public void safetyUpdate(String id, Safety send, Callback<CreateSafetyResponse> simpleinout_callback) {
        // Body first, then id, matching the API method's order.
        api.safetyUpdate(new SendModels.UpdateSafetySend(send), id).enqueue(new DefaultCallback<CreateSafetyResponse>(simpleinout_callback, metaCallback));
    }

    ////DEVICE///////////
    public void devicesCreate(Device add, Callback<CreateDeviceResponse> simpleinout_callback) {
        api.devicesCreate(new SendModels.DeviceSend(add)).enqueue(new DefaultCallback<CreateDeviceResponse>(simpleinout_callback, metaCallback));
    }

    public void deviceModifyReminder(String device_id, boolean new_value, Callback<CreateDeviceResponse> callback) {
        // A fresh Device carries only on_reminder; because the converter writes nulls, any other
        // reference fields of the body go out as null.
        Device update = new Device();
        update.on_reminder = new_value;
        api.deviceModifyReminder(new SendModels.DeviceSend(update), device_id).enqueue(new DefaultCallback<CreateDeviceResponse>(callback, metaCallback));
    }

    public void deviceModifyMasterSwitch(String device_id, boolean new_value, Callback<CreateDeviceResponse> callback) {
        // Same pattern as deviceModifyReminder, setting only notifications_enabled.
        Device update = new Device();
        update.notifications_enabled = new_value;
        api.deviceModifyMasterSwitch(new SendModels.DeviceSend(update),device_id).enqueue(new DefaultCallback<CreateDeviceResponse>(callback, metaCallback));
    }

    public void devicesUpdate(String id, Device update, Callback<CreateDeviceResponse> simpleinout_callback) {
        api.devicesUpdate(new SendModels.DeviceSend(update), id).enqueue(new DefaultCallback<CreateDeviceResponse>(simpleinout_callback, metaCallback));
    }

    public void devicesDelete(String id, Callback<Object> simpleinout_callback) {
        api.devicesDelete(id).enqueue(new DefaultCallback<Object>(simpleinout_callback, metaCallback));
    }

    public void devicesShow(String id, String if_modified_since, Callback<CreateDeviceResponse> simpleinout_callback) {
        api.devicesShow(id, if_modified_since).enqueue(new DefaultCallback<CreateDeviceResponse>(simpleinout_callback, metaCallback));
    }

    public void devicesFollowAll(String id, Callback<CreateDeviceResponse> simpleinout_callback) {
        api.devicesFollowAll(id).enqueue(new DefaultCallback<CreateDeviceResponse>(simpleinout_callback, metaCallback));
    }

    public void devicesUnfollowAll(String id, Callback<CreateDeviceResponse> simpleinout_callback) {
        api.devicesUnfollowAll(id).enqueue(new DefaultCallback<CreateDeviceResponse>(simpleinout_callback, metaCallback));
    }

    public void devicesUnfollowUser(String device_id, String user_id, Callback<CreateDeviceResponse> simpleinout_callback) {
        api.devicesUnfollowUser(device_id, user_id).enqueue(new DefaultCallback<CreateDeviceResponse>(simpleinout_callback, metaCallback));
    }

    public void devicesFollowUsers(String id, List<String> users, Callback<CreateDeviceResponse> simpleinout_callback) {
        // The id list is wrapped in FollowUserList so it goes out as one JSON body.
        api.devicesFollowUsers(id, new SendModels.FollowUserList(users)).enqueue(new DefaultCallback<CreateDeviceResponse>(simpleinout_callback, metaCallback));
    }

    public void devicesFollowUser(String id, String user, Callback<CreateDeviceResponse> simpleinout_callback) {
        api.devicesFollowUser(id, user).enqueue(new DefaultCallback<CreateDeviceResponse>(simpleinout_callback, metaCallback));
    }

    ////COMPANY//////
    public void companyMy(String expand, Callback<CreateCompanyResponse> simpleinout_callback) {
        // The only wrapper that uses MyCompanyCallback instead of DefaultCallback.
        api.companiesMy(expand).enqueue(new MyCompanyCallback(simpleinout_callback, metaCallback));
    }

    public void companyCreateBadges(Callback<CreateCompanyResponse> simpleinout_callback) {
        api.companiesCreateBadges().enqueue(new DefaultCallback<CreateCompanyResponse>(simpleinout_callback, metaCallback));
    }

    public void companiesBadgesURL(Callback<BadgeResponse> simpleinout_callback) {
        api.companiesBadgesURL().enqueue(new DefaultCallback<BadgeResponse>(simpleinout_callback, metaCallback));
    }

    public void companiesFavorites(List<Favorite> update, Callback<CreateCompanyResponse> simpleinout_callback) {
        api.companiesFavorites(new SendModels.FavoriteSend(update)).enqueue(new DefaultCallback<CreateCompanyResponse>(simpleinout_callback, metaCallback));
    }

    ////Fences///////////
    public void fencesListAll(Callback<ListFenceResponse> simpleinout_callback) {
        api.fencesListAll().enqueue(new DefaultCallback<ListFenceResponse>(simpleinout_callback, metaCallback));
    }

    public void fencesCreate(Fence fence, Callback<CreateFenceResponse> simpleinout_callback) {
        api.fencesCreate(new SendModels.FenceAdd(fence)).enqueue(new DefaultCallback<CreateFenceResponse>(simpleinout_callback, metaCallback));
    }

    public void fencesDelete(String id, Callback<Object> simpleinout_callback) {
        api.fencesDelete(id).enqueue(new DefaultCallback<Object>(simpleinout_callback, metaCallback));
    }

    public void futuresDelete(String id, Callback<Object> simpleinout_callback) {
        api.futuresDelete(id).enqueue(new DefaultCallback<Object>(simpleinout_callback, metaCallback));
    }

    public void fencesUpdate(String id, Fence update, Callback<CreateFenceResponse> simpleinout_callback) {
        api.fencesUpdate(id, new SendModels.FenceSend(update)).enqueue(new DefaultCallback<CreateFenceResponse>(simpleinout_callback, metaCallback));
    }

    ////GROUPS///////////
    public void groupsListAll(Callback<ListGroupResponse> simpleinout_callback) {
        api.groupsListAll().enqueue(new DefaultCallback<ListGroupResponse>(simpleinout_callback, metaCallback));
    }

    public void groupsCreate(Group group, Callback<CreateGroupResponse> simpleinout_callback) {
        api.groupsCreate(new SendModels.GroupSend(group)).enqueue(new DefaultCallback<CreateGroupResponse>(simpleinout_callback, metaCallback));
    }

    public void groupsDelete(String id, Callback<Object> simpleinout_callback) {
        api.groupsDelete(id).enqueue(new DefaultCallback<Object>(simpleinout_callback, metaCallback));
    }

    public void groupsUpdate(String id, Group update, Callback<CreateGroupResponse> simpleinout_callback) {
        api.groupsUpdate(id, new SendModels.GroupSend(update)).enqueue(new DefaultCallback<CreateGroupResponse>(simpleinout_callback, metaCallback));
    }

    ////Users///////////
    public void usersCreate(User user, Callback<CreateUserResponse> simpleinout_callback) {
        // The expand list is fixed here and passed inside the UserSend body instead of as a query
        // parameter.
        api.usersCreate(new SendModels.UserSend(user, "memberships,phones,status,status.changed_by_user")).enqueue(new DefaultCallback<CreateUserResponse>(simpleinout_callback, metaCallback));
    }

    public void usersDelete(String id, Callback<Object> simpleinout_callback) {
        api.usersDelete(id).enqueue(new DefaultCallback<Object>(simpleinout_callback, metaCallback));
    }

    public void usersProfile(String if_modified_since, String id, String expand, Callback<CreateUserResponse> simpleinout_callback) {
        api.usersProfile(if_modified_since, id, expand).enqueue(new DefaultCallback<CreateUserResponse>(simpleinout_callback, metaCallback));
    }

    public void usersUpdateProfile(String expand, String id, User user, Callback<CreateUserResponse> simpleinout_callback) {
        // expand goes into the body through UserSend, not into the URL.
        api.usersUpdateProfile(id, new SendModels.UserSend(user, expand)).enqueue(new DefaultCallback<CreateUserResponse>(simpleinout_callback, metaCallback));
    }

    public void usersListAll(String if_none_match,
                              BigDecimal cached_at,
                              String name,
                              List<Integer> id,
                              String only,
                              String sort,
                              int page,
                              String if_modified_since,
                              String expand,
                              String group_id,
                              int page_size,
                             Callback<ListUserResponse> simpleinout_callback) {

        // The wrapper's parameter order differs from the API method's, so each argument is mapped
        // by name here; for example if_modified_since is the wrapper's eighth parameter but the
        // API's first.
        api.usersListAll(if_modified_since, if_none_match, expand, group_id, page_size, page, sort, name, only, cached_at, id).enqueue(new DefaultCallback<ListUserResponse>(simpleinout_callback, metaCallback));
    }

    public void usersMyProfile(String if_none_match,
                               String if_modified_since,
                               String expand,
                               Callback<CreateUserResponse> simpleinout_callback) {
        api.usersMyProfile(if_none_match, if_modified_since, expand).enqueue(new DefaultCallback<CreateUserResponse>(simpleinout_callback, metaCallback));
    }

    public void usersUpdateMyProfile(String expand, User user, Callback<CreateUserResponse> simpleinout_callback) {
        api.usersUpdateMyProfile(new SendModels.UserSend(user, expand)).enqueue(new DefaultCallback<CreateUserResponse>(simpleinout_callback, metaCallback));
    }

    public void usersHistory(int page, String user_id, String date, Callback<ListStatusResponse> simpleinout_callback) {
        // The date is prefixed with >= so the server returns statuses created at or after it; with
        // date d the query value is >=d. Results are sorted newest first by -created_at and embed
        // changed_by_user and application.
        api.usersHistory(user_id, ">=" + date, "changed_by_user,application", page,"-created_at").enqueue(new DefaultCallback<ListStatusResponse>(simpleinout_callback, metaCallback));
    }

    public void usersFutures(int page, String user_id, Callback<ListFuturesResponse> simpleinout_callback) {
        // Futures are sorted by apply_at ascending, with changed_by_user embedded.
        api.usersFutures(user_id, "changed_by_user", page, "apply_at").enqueue(new DefaultCallback<ListFuturesResponse>(simpleinout_callback, metaCallback));
    }

    public void unfollowedUsers(String device_id, int page_size, Callback<ListUserResponse> simpleinout_callback) {
        api.unfollowedUsers(device_id, page_size).enqueue(new DefaultCallback<ListUserResponse>(simpleinout_callback, metaCallback));
    }

    public void followedUsers(String device_id, int page_size, Callback<ListUserResponse> simpleinout_callback) {
        api.followedUsers(device_id, page_size).enqueue(new DefaultCallback<ListUserResponse>(simpleinout_callback, metaCallback));
    }

    public void usersUpdateMyStatus(Status new_status, String expand, Callback<CreateStatusResponse> simpleinout_callback) {

        // expand is carried inside the StatusSend body.
        api.usersUpdateMyStatus(new SendModels.StatusSend(new_status, expand)).enqueue(new DefaultCallback<CreateStatusResponse>(simpleinout_callback, metaCallback));
    }

    public void usersAddFutureStatus(Future new_status, String user_id, String expand, Callback<CreateFutureResponse> simpleinout_callback) {
        api.usersAddFutureStatus(user_id, new SendModels.FutureSend(new_status, expand)).enqueue(new DefaultCallback<CreateFutureResponse>(simpleinout_callback, metaCallback));
    }

    // Creates a status for the user by posting to the /statuses endpoint.
    public void usersUpdateStatus(String user_id, Status update, Callback<CreateStatusResponse> simpleinout_callback) {
        api.usersCreateStatus(user_id, new SendModels.StatusSend(update)).enqueue(new DefaultCallback<CreateStatusResponse>(simpleinout_callback, metaCallback));
    }

    // Creates a status for the user by posting to the /statuses_without_fingerprint endpoint.
    public void usersUpdateStatusNoFingerprint(String user_id, StatusNoFingerprint update, String expand, Callback<StatusNoFingerprintResponse> callback) {
        api.usersCreateStatusWithoutFingerprint(user_id, new SendModels.StatusSendNoFingerprint(update, expand)).enqueue(new DefaultCallback<StatusNoFingerprintResponse>(callback, metaCallback));
    }

    public void usersFavoriteMyStatus(Status update, Callback<Object> simpleinout_callback) {
        // The status travels in the body; the route acts on the caller's own status list.
        api.usersMyStatusFavorite(new SendModels.StatusSend(update)).enqueue(new DefaultCallback<Object>(simpleinout_callback, metaCallback));
    }

    public void usersUnfavoriteMyStatus(Status update, Callback<Object> simpleinout_callback) {
        api.usersMyStatusUnfavorite(new SendModels.StatusSend(update)).enqueue(new DefaultCallback<Object>(simpleinout_callback, metaCallback));
    }

    public void usersMyFavorites(List<Favorite> update, String expand, Callback<CreateUserResponse> simpleinout_callback) {
        // Uses the two-argument FavoriteSend, unlike companiesFavorites, which sends no expand.
        api.usersMyFavorites(new SendModels.FavoriteSend(update, expand)).enqueue(new DefaultCallback<CreateUserResponse>(simpleinout_callback, metaCallback));
    }

    public void usersHideMyStatus(Status update, Callback<Object> simpleinout_callback) {
        api.usersMyStatusHide(new SendModels.StatusSend(update)).enqueue(new DefaultCallback<Object>(simpleinout_callback, metaCallback));
    }

    /////////Keys////////////////
    public void getApiKeys(Callback<JsonObject> simpleinout_callback) {
        // The reply is passed on as a raw JsonObject.
        api.getKeys().enqueue(new DefaultCallback<JsonObject>(simpleinout_callback, metaCallback));
    }

    /////Automatic Events and Rules////
    public void addAutomaticStatusUpdateEvents(List<AutomaticUpdateEvent> events, Callback<AutomaticUpdateEventResponse> callback) {
        // All events in the list are sent in a single request.
        api.addAutomaticStatusUpdateEvent(new SendModels.SendAutomaticUpdateEvent(events)).enqueue(new DefaultCallback<AutomaticUpdateEventResponse>(callback, metaCallback));
    }

    public void ok(Callback<Object> callback) {
        // Any non-401 status is passed to the callback as the response.
        api.ok().enqueue(new DefaultCallback<Object>(callback, metaCallback));
    }

    /**
     * Cuts a URL down to the text after the first .com and before any ?, for logging. For a URL
     * whose host ends in .com with path /api/v4/users and query page=2, the result is
     * /api/v4/users; without a ?, everything after .com is kept.
     */
    protected String trimUrlStringOfExcessInformation(String url) {
        int length = ".com".length();

        //Find the first occurrence of ".com"
        int index = url.indexOf(".com");

        int query_index = url.indexOf('?');

        if(query_index == -1) {
            return url.substring(index+length, url.length());
        }

        else {
            return url.substring(index+length, query_index);
        }
    }

    /**
     * Set by processRequest when a 401 needs a refresh and cleared by waitForUpToDateTokens once
     * the refresh attempt ends, whether it succeeds or throws.
     */
    protected boolean tokensNeedToBeRefreshed = false;

    // Add the access token value to the request
    protected Request addTokensToRequest(Request original_request) throws IOException {
        // Runs first so that a refresh already in progress on another thread finishes before this
        // request picks its token; the synchronized method blocks until then.
        waitForUpToDateTokens();

        if (!isTokenSetLocally()) {
            // Loaded only when the local token is null or empty, so the stored token is read once
            // and later refreshes win over it.
            current_access_token = get_callback.accessToken();
        }

        Request.Builder builder = original_request.newBuilder();
        // header() replaces any existing value, so these three headers override what the request
        // already carried.
        builder.header("Accept", "application/json");
        builder.header("SIO-Version", sio_version_string);
        builder.header("User-Agent", user_agent_string);

        // A request that already carries Authorization keeps it; otherwise the bearer token is
        // added only if one is available, so with no token the request goes out unauthenticated.
        if (original_request.header("Authorization") == null && isTokenSetLocally()) {
            builder.header("Authorization", "Bearer " + current_access_token);
        }

        return builder.build();
    }

    /**
     * Null and empty count alike as having no token.
     */
    private boolean isTokenSetLocally() {
        return current_access_token != null && !current_access_token.isEmpty();
    }

    /**
     * Maps a response to an action. A 401 whose Www-Authenticate text contains one of the two
     * token messages gives LOGOUT (0); any other 401 gives REFRESH (1); every other status,
     * including 403 or 500, gives SUCCESS (2), so SUCCESS only means no token handling is needed.
     */
    protected int getResponseAction(Response response) {
        int response_code = response.code();

        String www_auth = response.headers().get("Www-Authenticate");

        if (response_code == 401 && www_auth != null) {
            // Logged only for a 401 that carries the header, before any branch is chosen.
            log_listener.apiRequested("401 with auth header: "+ www_auth);

            if (www_auth.contains("The access token was revoked")) {
                return RESPONSE_ACTION_LOGOUT;
            }

            if (www_auth.contains("The access token is invalid")) {
                return RESPONSE_ACTION_LOGOUT;
            }
        }

        if (response_code == 401) {
            return RESPONSE_ACTION_REFRESH;
        }

        return RESPONSE_ACTION_SUCCESS;
    }

    // Log the first 4 characters of the original Access Token used in a request.
    // This shows which tokens were used in a request, which helps in diagnosing
    // 401 responses.
    private void logOriginalAccessToken(Request request) {
        // Called only on the 401 paths.
        String auth = request.header("Authorization");
        if (auth == null) {
            log_listener.apiRequested("No access token found");
        }
        else {
            // strip off the Bearer prefix
            String original_access_token = auth.substring(7);
            // Strips the 7-character Bearer prefix, then keeps 4 characters, so a header of Bearer
            // abcd1234 logs abcd***...
            String original_access_token_4char = original_access_token.substring(0, 4);
            log_listener.apiRequested("Access token used in request: "+ original_access_token_4char + "***...");
        }
    }

    // Sends the request with the current tokens. On a 401 the request is either redone with
    // tokens that changed meanwhile, redone after refreshing the tokens, or its response is
    // returned so the user can be logged out.
    protected Response processRequest(Interceptor.Chain chain, Request original_request) throws IOException {
        //Bypass authorization if we are doing oauth
        if(original_request.url().toString().startsWith(baseURL + "oauth/")) {
            // The token refresh itself is an oauth/ call made through this same client, so without
            // this early return it would enter waitForUpToDateTokens again while the flag is still
            // set. The check compares the URL text against baseURL exactly as it was passed in.
            return chain.proceed(original_request);
        }

        Request authenticated_request = addTokensToRequest(original_request);
        // The response is not closed on the success and logout returns; the caller receives it
        // open.
        Response response = chain.proceed(authenticated_request);

        int action = getResponseAction(response);

        if (action == RESPONSE_ACTION_SUCCESS) {
            return response;
        }

        if (action == RESPONSE_ACTION_LOGOUT) {
            logOriginalAccessToken(authenticated_request);

            // Lets a refresh running on another thread finish, so the comparison below sees the
            // newest token.
            waitForUpToDateTokens();

            String authorization_header_oauth = authenticated_request.header("Authorization");
            if (authorization_header_oauth == null) {
                // There wasn't an authorization header on the request in the first place!
                log_listener.apiRequested("401 with no auth header");
                return response;
            }

            // The header has the word Bearer at the begin, so we strip that out to compare the keys
            String a_token_oauth = authorization_header_oauth.substring(7, authorization_header_oauth.length());
            // An unchanged token means the server rejected the token that is still current, so the
            // 401 goes back to the callback for a logout.
            if (a_token_oauth.equals(current_access_token)) {
                log_listener.apiRequested("401 with unchanged tokens - we should log the user out");
                return response;
            }

            log_listener.apiRequested("401 with changed tokens - update and redo request");
            // Closing the 401 response frees its connection before the redo, since chain.proceed
            // may be called again.
            response.close();
            // The redo starts again from original_request, not authenticated_request, so
            // addTokensToRequest attaches whichever token is current now. Nothing counts the
            // redos: each one ends through the success or logout return, through the single redo
            // after a refresh, or through an IOException from the refresh.
            return processRequest(chain, original_request);
        }

        // A 401 without a logout reason - refresh the tokens and redo the request.
        tokensNeedToBeRefreshed = true;
        // The flag is set outside the lock; threads queued on the lock while one refreshes find it
        // cleared afterwards and go on with the new token.
        log_listener.apiRequested("tokensNeedToBeRefreshed = true");

        logOriginalAccessToken(authenticated_request);

        // Performs the refresh, or waits for one another thread is running; an IOException here
        // propagates out of the interceptor, so the call fails instead of returning the 401.
        waitForUpToDateTokens();

        log_listener.apiRequested("Refresh token success, redo the request");
        // The 401 body is closed before the redo so its connection is released.
        response.close();
        // The redo goes out once with the new token, and whatever it gets is returned, so a
        // server that still answers 401 leads to a logout instead of endless refreshes.
        return chain.proceed(addTokensToRequest(original_request));
    }

    // Refreshes the tokens if they were marked as needing a refresh. Synchronized so that
    // only one thread refreshes at a time while the others wait for the new tokens.
    protected synchronized void waitForUpToDateTokens() throws IOException {
        // The normal path for ordinary requests: every non-oauth request passes through here and
        // takes the lock briefly.
        if (!tokensNeedToBeRefreshed) {
            log_listener.apiRequested("Tokens should be up to date - no need to waitForUpToDateTokens");
            return;
        }

        String refresh_token = get_callback.refreshToken();
        if (refresh_token == null) {
            log_listener.apiRequested("Attempted to refresh with null token");

            // Thrown before the try block, so the flag stays set and every later request repeats
            // this check until a refresh token is available.
            throw new IOException("timeout");
        }
        log_listener.apiRequested("Perform refresh with token: " + refresh_token.substring(0, 4) + "***..." );

        // Runs synchronously on the calling thread while holding the lock; it passes through
        // SIOApiCallInterceptor, which lets it through untouched because of its oauth/ path.
        Call<Token> refresh = api.refresh(client_id, client_secret, refresh_token);

        retrofit2.Response<Token> refresh_response;
        try {
            refresh_response = refresh.execute();
            // Non-200 codes raise an IOException inside the try, so the catch below also handles
            // them.
            handleRefreshTokenResponse(refresh_response);
        }
        catch (IOException e) {
            log_listener.apiRequested("Refresh Token Response: failed due to exception");
            log_listener.apiRequested(e.getMessage());
            // Clearing the flag before rethrowing keeps a failed refresh from being retried by
            // every queued request; the next 401 sets it again.
            tokensNeedToBeRefreshed = false;
            throw e;
        }
        // Reached only when the refresh returned 200 and the new tokens were stored.
        tokensNeedToBeRefreshed = false;
    }

    private void handleRefreshTokenResponse(retrofit2.Response<Token> refresh_response) throws IOException{
        int response_code = refresh_response.code();
        log_listener.apiRequested("Refresh Token Response: " + response_code);
        if (response_code == 200) {
            // The local token is updated before store_callback is told, so requests that were
            // waiting see it as soon as the lock is released.
            current_access_token = refresh_response.body().access_token;
            store_callback.tokensHaveChanged(current_access_token, refresh_response.body().refresh_token);
        }

        // 400 - the refresh token was revoked
        else if (response_code == 400) {
            // This message matches the Www-Authenticate text that getResponseAction maps to
            // logout, and it reaches the caller as the IOException of the failed call.
            throw new IOException("The access token was revoked");
        }

        else {
            // Every status other than 200 and 400 ends up here, reported as a timeout.
            throw new IOException("timeout");
        }
    }

    /**
     * An inner class, so it reads the outer instance's listener and token state;
     * getSIOApiCallInterceptor creates it for the constructor's client.
     */
    public class SIOApiCallInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original_request = chain.request();
            // Logs the trimmed URL before any token handling, once per call, not once per redo.
            log_listener.apiRequested(trimUrlStringOfExcessInformation(original_request.url().toString()));

            // chain.request() returns the same request as original_request, so the redo paths in
            // processRequest always start from the untouched request.
            Response response = processRequest(chain, chain.request());

            // Logs the final status, which after a redo is that of the redone request.
            log_listener.apiRequested(response.code()+"");

            return response;
        }
    }
}
