/*
 * Fetches the current company message from the server and keeps the newest copy in Realm as a
 * fallback. getCurrentMessage reads the local copy first, then either queries the server or fails
 * at once when the network isn't allowed. Server failures carry the local copy as a PartialResult,
 * which currentMessageExists unwraps to still decide visibility. recordAcknowledgement stamps the
 * user's last-read time and sends the user to the server. Results arrive asynchronously through
 * subjects completed from callbacks.
 */
package ca.dortaro.safetymanager.services.companymessage;

import androidx.annotation.NonNull;

import ca.dortaro.safetymanager.data.SafetyManagerAPI;
import ca.dortaro.safetymanager.db.CompanyMessage;
import ca.dortaro.safetymanager.db.User;
import ca.dortaro.safetymanager.helpers.CompanyMessageHelper;
import ca.dortaro.safetymanager.helpers.RealmProvider;
import ca.dortaro.safetymanager.repository.exceptions.NetworkUnavailableException;
import ca.dortaro.safetymanager.repository.exceptions.PartialResult;
import ca.dortaro.safetymanager.repository.helpers.PartialResultHelper;
import ca.dortaro.safetymanager.services.CompanyMessageService;
import ca.dortaro.safetymanager.services.NetworkStatusService;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.subjects.CompletableSubject;
import io.reactivex.subjects.SingleSubject;
import io.realm.Sort;

import java.util.Date;
import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServerCompanyMessageService implements CompanyMessageService
{
    private final SafetyManagerAPI _api;
    private final RealmProvider _realmProvider;
    private final NetworkStatusService _networkStatus;

    public ServerCompanyMessageService(SafetyManagerAPI usingAPI, RealmProvider usingProvider, NetworkStatusService networkService)
    {
        Objects.requireNonNull(usingAPI, "usingAPI required");
        _api = usingAPI;

        Objects.requireNonNull(usingProvider, "usingProvider required");
        _realmProvider = usingProvider;

        Objects.requireNonNull(networkService, "networkService required");
        _networkStatus = networkService;
    }

    /**
     * Attaches the local copy to the error when one exists, so callers can fall back on it through
     * PartialResultHelper. With no local copy the error passes through unchanged.
     */
    private void sendError(SingleSubject<CompanyMessage> toSubject, Throwable error, CompanyMessage existingMessage)
    {
        if (existingMessage != null)
        {
            toSubject.onError(new LocalMessageOnly(error, existingMessage));
        }
        else
        {
            toSubject.onError(error);
        }
    }
    @Override
    @NonNull
    public Single<Boolean> currentMessageExists(User forUser, boolean messageSeenThisSession)
    {
        // Every error resolves to a value instead of failing. A PartialResult falls back to
        // judging the local copy, and any other error, including NoMessageException, yields false.
        return getCurrentMessage()
                .map(message -> CompanyMessageHelper.shouldUserSeeMessage(message, forUser, messageSeenThisSession))
                .onErrorResumeNext(e ->
                {
                    CompanyMessage partialResultValue = PartialResultHelper.getPartialResultValue(e);
                    if (partialResultValue != null)
                    {
                        return Single.just(CompanyMessageHelper.shouldUserSeeMessage(partialResultValue, forUser, messageSeenThisSession));
                    }
                    else
                    {
                        return Single.just(false);
                    }
        });
    }
    @Override
    public Single<CompanyMessage> getCurrentMessage()
    {
        // A SingleSubject lets the Retrofit callback deliver the result later. It keeps its single
        // terminal event, so a subscriber arriving after the callback still receives it.
        final SingleSubject<CompanyMessage> messageResponse = SingleSubject.create();

        // Reads the newest stored message by lastModified and detaches it with copyFromRealm. This
        // keeps it usable after the Realm operation ends and inside the callbacks below. The value
        // is null when nothing is stored.
        CompanyMessage existingMessage = _realmProvider.doOperation(realm -> {
            CompanyMessage message = realm.where(CompanyMessage.class)
                    .sort(CompanyMessage.FIELDS.lastModified.toString(), Sort.DESCENDING)
                    .findFirst();
            if (message == null)
            {
                return null;
            }
            return realm.copyFromRealm(message);
        });

        if (_networkStatus.isNetworkAllowed())
        {
            _api.getLatestCompanyMessage().enqueue(new Callback<CompanyMessage>()
            {
                @Override
                public void onResponse(Call<CompanyMessage> call, Response<CompanyMessage> response)
                {
                    // A 404 means the server has no message, so all local messages are removed.
                    // NoMessageException is then sent without a local fallback, since the stored
                    // copy is gone.
                    if (response.code() == 404) // there is no message
                    {
                        _realmProvider.doOperation(realm ->
                        {
                            realm.beginTransaction();
                            realm.delete(CompanyMessage.class);
                            realm.commitTransaction();
                        });
                        messageResponse.onError(new NoMessageException());
                        return;
                    }

                    if (response.isSuccessful() && response.body() != null)
                    {
                        // we just delete the current message and replace it with the latest one
                        CompanyMessage message = _realmProvider.doOperation(realm ->
                        {
                            // Deleting and inserting in one transaction leaves only the latest
                            // message stored. The saved object is copied out again so the returned
                            // message is detached from Realm.
                            realm.beginTransaction();
                            realm.delete(CompanyMessage.class);

                            CompanyMessage savedMessage = realm.copyToRealm(response.body());
                            realm.commitTransaction();
                            return realm.copyFromRealm(savedMessage);
                        });
                        messageResponse.onSuccess(message);
                        return;
                    }

                    // Any other status, or a successful response with no body, is treated as an
                    // error and falls back to the local copy if there is one.
                    Exception e = new Exception("Unexpected server response code: " + response.code());
                    sendError(messageResponse, e, existingMessage);
                }

                @Override
                public void onFailure(Call<CompanyMessage> call, Throwable t)
                {
                    sendError(messageResponse, t, existingMessage);
                }
            });
        }
        else
        {
            // Without network permission the call fails right away, still carrying the local copy
            // when present.
            sendError(messageResponse, new NetworkUnavailableException(), existingMessage);
        }

        return messageResponse;
    }

    @Override
    public Completable recordAcknowledgement(User forUser)
    {
        final CompletableSubject acknowledgementResult = CompletableSubject.create();
        // The timestamp is set on forUser before the network check, so the passed object carries
        // it whichever branch runs.
        forUser.setCompanyMessageLastRead(new Date());

        if (_networkStatus.isNetworkAllowed())
        {
            // The whole user is sent to updateUser, keyed by its id as a string. Only the response
            // status decides completion.
            _api.updateUser(Integer.toString(forUser.getId()), forUser).enqueue(new Callback<ResponseBody>()
            {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                {
                    if (response.isSuccessful())
                    {
                        acknowledgementResult.onComplete();
                    }
                    else
                    {
                        acknowledgementResult.onError(new Exception("Unexpected server response: "+response.code()));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t)
                {
                    acknowledgementResult.onError(t);
                }
            });
        }
        else
        {
            acknowledgementResult.onError(new NetworkUnavailableException());
        }

        return acknowledgementResult;
    }

    /**
     * Error that carries the local message as a partial result. The constructor requires a
     * non-null message, matching the null check in sendError.
     */
    private static class LocalMessageOnly extends Exception implements PartialResult<CompanyMessage>
    {
        private final CompanyMessage _partialResult;

        public LocalMessageOnly(Throwable cause, CompanyMessage partialResult)
        {
            super(cause);
            Objects.requireNonNull(partialResult);
            _partialResult = partialResult;
        }

        @Override
        public CompanyMessage getPartialResult()
        {
            return _partialResult;
        }
    }
}
