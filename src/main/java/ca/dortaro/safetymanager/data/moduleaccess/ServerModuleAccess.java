package ca.dortaro.safetymanager.data.moduleaccess;

import ca.dortaro.safetymanager.data.SafetyManagerAPI;
import ca.dortaro.safetymanager.data.ServerList;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

/***
 * Handles getting the module access from the server.
 */
public class ServerModuleAccess {

    protected final SafetyManagerAPI withAPI;

    public ServerModuleAccess(SafetyManagerAPI fromAPI) {
        if (fromAPI == null) throw new IllegalArgumentException("fromAPI cannot be null");

        withAPI = fromAPI;
    }

    /**
     * Gets the module access rules.
     *
     * @return The list of module rules.
     * @throws IOException If there is a connection/format error.
     */
    public List<ModuleAccessObject> getModuleAccess() throws IOException {
        // execute() is a synchronous Retrofit call and blocks the calling thread until the
        // response or an error arrives.
        Response<ServerList<ModuleAccessObject>> response = withAPI.getModuleAccess().execute();

        if (response == null) {
            throw new IOException("Null response");
        }

        if (!response.isSuccessful()) {
            throw new IOException("Call failed with code " + response.code());
        }

        // Every failure surfaces as IOException, so callers handle a single type. An empty list
        // passes through, and storing it would deny every module.
        if (response.body() == null || response.body().value == null) {
            throw new IOException("Unexpected format");
        }

        return response.body().value;
    }

}
