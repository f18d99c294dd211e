/*
 * Builds a fresh Retrofit client on every call; its requests return the response body as a plain
 * String inside an RxJava 2 Observable.
 */
package android_spt;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

    public static ApiService getAPIService() {
        return new Retrofit.Builder()
                .baseUrl("https://www.examplevpn.example/") // each call names its full address
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
