/*
 * Declares the app's three HTTP calls. The first argument of each is its full address, which
 * Retrofit uses in place of the base address, and each call emits the raw body as one String.
 */
package android_spt;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Each parameter becomes a form field; rooted is sent as the text true or false.
     */
    @FormUrlEncoded
    @POST
    Observable<String> login(@Url String url, @Field("username") String username, @Field("password") String password,
                             @Field("udid") String udid, @Field("country") String country,
                             @Field("app_version") String appVersion, @Field("manufacturer") String manufacturer,
                             @Field("model") String model, @Field("os") String os, @Field("os_version") String osVersion,
                             @Field("cpu_abi") String cpuAbi, @Field("rooted") boolean rooted,
                             @Field("device_type") String deviceType, @Field("app_code") String appCode,
                             @Field("push_token") String pushToken, @Field("login_type") String loginType);

    @FormUrlEncoded
    @POST
    Observable<String> signup(@Url String url, @Field("email") String email, @Field("password") String password);

    /**
     * There is no body, so all input must already be in the address.
     */
    @GET
    Observable<String> forgot_pass(@Url String url);
}
