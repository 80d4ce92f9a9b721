package ca.dortaro.safetymanager.helpers.oauth;

import android.util.Log;
import android.webkit.URLUtil;

import ca.dortaro.safetymanager.data.PreferredTeams;
import ca.dortaro.safetymanager.db.OrganizationTeamHierarchy;
import ca.dortaro.safetymanager.helpers.ValueHolder;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.norrador.oauthclient.OAuthClient;
import com.norrador.oauthclient.OAuthCredentials;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class OAuthAPIBuilder {

    private final String baseUri;
    private final OAuthClient oAuthClient;

    private ObjectMapper objectMapper = null;
    private PreferredTeams teamSource = null;

    // Optional timeouts applied to the http client
    private Timeout readTimeout = null;
    private Timeout writeTimeout = null;
    private Timeout connectTimeout = null;

    /**
     *
     * @param withClient A concrete instance of an oauth client for authenticating
     * @param baseUri the http or https base url of the API
     * @throws IllegalArgumentException when the client is null or the url is not http or https
     */
    public OAuthAPIBuilder(OAuthClient withClient, String baseUri)
            throws IllegalArgumentException {
        if (withClient == null)
            throw new IllegalArgumentException("withClient cannot be null");
        if (baseUri == null || (!URLUtil.isHttpUrl(baseUri) && !URLUtil.isHttpsUrl(baseUri)))
            throw new IllegalArgumentException( "baseUri must be an http or https url");

        oAuthClient = withClient;
        this.baseUri = baseUri;
    }



    /**
     *
     * @param mapper the Jackson mapper used to convert request and response bodies
     * @return oauth builder
     */
    public OAuthAPIBuilder setObjectMapper(ObjectMapper mapper){
        objectMapper = mapper;
        return this;
    }

    /**
     * Allows user to pass in the team filter, either in the context of the preferences or from compliance.
     * @param teamSource A preferred team source that contains a function for returning a list of filtered Team ids
     * @return this oauth builder
     */
    public OAuthAPIBuilder setPreferredTeams(final PreferredTeams teamSource){
        this.teamSource = teamSource;
        return this;
    }

    /**
     *
     * @param amount the amount you want to set the timeout to (EX: 1 10)
     * @param timeUnit the timeunit to apply (EX: TimeUnit.SECONDS)
     * @return this oauth builder
     */
    public OAuthAPIBuilder setReadTimeout(int amount, TimeUnit timeUnit){
        readTimeout = new Timeout(amount , timeUnit);
        return this;
    }

    /**
     *
     * @param amount the amount you want to set the timeout to (EX: 1 10)
     * @param timeUnit the timeunit to apply (EX: TimeUnit.SECONDS)
     * @return this oauth builder
     */
    public OAuthAPIBuilder setWriteTimeout(int amount, TimeUnit timeUnit){
        writeTimeout = new Timeout(amount , timeUnit);
        return this;
    }

    /**
     *
     * @param amount the amount you want to set the timeout to (EX: 1 10)
     * @param timeUnit the timeunit to apply (EX: TimeUnit.SECONDS)
     * @return this oauth builder
     */
    public OAuthAPIBuilder setConnectTimeout(int amount, TimeUnit timeUnit){
        connectTimeout = new Timeout(amount , timeUnit);
        return this;
    }

    private class Timeout {

        long amount;
        TimeUnit unit;

        Timeout(long amount, TimeUnit unit){
            this.amount = amount;
            this.unit = unit;
        }
    }

    /**
     * Adds the API version, team filter and authorization headers to the request
     */
    private final Interceptor addHeadersInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            Request.Builder newRequest = request.newBuilder();
            newRequest.header("ZUMO-API-VERSION", "2.0.0");

            //Apply team filter headers
            if (OAuthAPIBuilder.this.teamSource  != null){
                for (OrganizationTeamHierarchy team: OAuthAPIBuilder.this.teamSource.getPreferredTeams()){
                    if( team.getId() != null ) {
                        // which actual team id would you like us to filter by
                        newRequest.addHeader("X-Norrador-TeamFilter", team.getId().toString());
                    }
                }
            }

            //Authorize on a separate thread and block this one until it completes,
            //retrying while the authorization is pending.
            final ValueHolder<Boolean> retryAuthorize = new ValueHolder<>(false);
            do {
                synchronized (oAuthClient) {
                    final ValueHolder<Boolean> answered = new ValueHolder<>(false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            oAuthClient.Authorize(new OAuthClient.Listener() {
                                @Override
                                public void OnCompletion(OAuthClient client, OAuthCredentials currentCredentials) {

                                    synchronized (oAuthClient) {
                                        retryAuthorize.setValue(false);
                                        answered.setValue(true);
                                        oAuthClient.notifyAll();
                                    }

                                }

                                @Override
                                public void OnPending(OAuthClient client) {

                                    // do not hammer the server and pause before try again
                                    try {
                                        Thread.sleep(1000);
                                    } catch (Exception e) {
                                        Log.d("norrador", "OAuth wait for user got cancelled");
                                    }

                                    synchronized (oAuthClient) {
                                        retryAuthorize.setValue(true);
                                        answered.setValue(true);
                                        oAuthClient.notifyAll();
                                    }
                                }
                            });
                        }
                    }).start();

                    try {
                        while (!answered.getValue()) {
                            oAuthClient.wait();
                        }
                    } catch (InterruptedException e) {
                        Log.d("norrador", "OAuth Authorization wait got cancelled");
                        Thread.currentThread().interrupt();
                        throw new InterruptedIOException("OAuth Authorization wait got cancelled");
                    }
                }
            } while(retryAuthorize.getValue());

            if (oAuthClient.getCurrentCredentials() != null && oAuthClient.getCurrentCredentials().getAccessToken() != null) {
                newRequest.header("Authorization", "Bearer " + oAuthClient.getCurrentCredentials().getAccessToken());
            }

            return chain.proceed(newRequest.build());
        }
    };

    /**
     * This uses all the builder components to build an http client and the Retrofit service
     * @param forInterfaceType Interface for Retrofit API
     * @return an implementation of the given Retrofit API interface
     */
    public <T> T build(Class<T> forInterfaceType) {

        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder().addInterceptor(addHeadersInterceptor);
        if (connectTimeout != null) {
            okHttpClient.connectTimeout(connectTimeout.amount, connectTimeout.unit);
        }
        if (readTimeout != null) {
            okHttpClient.readTimeout(readTimeout.amount, readTimeout.unit);
        }
        if (writeTimeout != null) {
            okHttpClient.writeTimeout(writeTimeout.amount, writeTimeout.unit);
        }

        Retrofit.Builder retrofitClient = new Retrofit.Builder()
                .baseUrl(baseUri)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.newThread()))
                .client(okHttpClient.build());

        if (objectMapper != null) {
            retrofitClient.addConverterFactory( JacksonConverterFactory.create(objectMapper));
        }

        return retrofitClient.build().create(forInterfaceType);
    }
}
