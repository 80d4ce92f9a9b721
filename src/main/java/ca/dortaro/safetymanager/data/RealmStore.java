/*
 * Abstract base for data stores: it holds a Realm provider, an API client and a network checker,
 * and it wraps synchronous Retrofit calls. Subclasses call doCall so that every request first
 * checks whether network use is allowed, then turns a failed response into an IOException. Each
 * IOException is logged with the class name and request URL before it is thrown again.
 */
package ca.dortaro.safetymanager.data;

import ca.dortaro.safetymanager.helpers.InsightHelper;
import ca.dortaro.safetymanager.helpers.NetworkHelper;
import ca.dortaro.safetymanager.helpers.RealmProvider;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public abstract class RealmStore {
    protected final RealmProvider provider;

    protected final SafetyManagerAPI api;

    protected final NetworkHelper networkStatus;

    /**
     * Rejects any null argument, so subclasses can use all three fields without null checks.
     */
    public RealmStore(SafetyManagerAPI toAPI, RealmProvider provider, NetworkHelper networkHelper) {
        if (toAPI == null) {
            throw new IllegalArgumentException("toAPI can't be null");
        }

        if (provider == null) {
            throw new IllegalArgumentException("provider can't be null");
        }

        if (networkHelper == null) {
            throw new IllegalArgumentException("networkHelper can't be null");
        }

        api = toAPI;
        this.provider = provider;
        networkStatus = networkHelper;
    }

    /**
     * Runs the call on the current thread. Blocked network access, non-2xx codes and transport
     * errors all come out as IOException. A successful response returns its body, which may be
     * null when the response has no content.
     */
    protected <T>  T doCall(Call<T> call) throws IOException {
        try {
            if (networkStatus.isNetworkAllowed() == false) {
                throw new IOException("No current network");
            }

            Response<T> res = call.execute();
            if (res != null && (res != null && res.isSuccessful())) {
                return res.body();
            } else if (res != null) {
                throw new IOException("Call failed with code " + res.code());
            } else {
                throw new IOException("Call failed with null response");
            }
        }
        catch(IOException err) {
            // The no-network and failed-response exceptions thrown above also pass through here,
            // so they are logged too.
            InsightHelper.trackException(getClass().getCanonicalName() +  ".doCall(" + call.request().url().toString() + " )", err);
            throw err;
        }
    }

}
