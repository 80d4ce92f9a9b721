/*
 * Hands out one ServiceProvider per Context and builds services from shared singletons. get looks
 * the Context up in a static weak-keyed table. When no record exists, or its provider has been
 * garbage-collected, it creates a new provider and records it. The service getters build new
 * objects on each call rather than caching them.
 */
package ca.dortaro.safetymanager.services;

import android.content.Context;

import androidx.annotation.NonNull;

import ca.dortaro.safetymanager.data.SafetyManagerAPI;
import ca.dortaro.safetymanager.data.preferredteams.DefaultPreferredTeams;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.NetworkHelper;
import ca.dortaro.safetymanager.services.companymessage.ServerCompanyMessageService;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.WeakHashMap;

/**
 * Creates and provides access to instances of services with dependencies resolved.
 */
public class ServiceProvider
{
    /**
     * Keys are held weakly, so an entry can disappear once its Context is otherwise unreachable.
     * The value holds the provider only through a WeakReference, so a provider no caller keeps
     * alive can be collected and replaced on the next get.
     */
    private static final WeakHashMap<Context, ServiceProviderRecord> _records = new WeakHashMap<>();
    private final Context _context;

    public static ServiceProvider get(@NonNull Context forContext)
    {
        Objects.requireNonNull(forContext, "forContext can't be null");
        ServiceProviderRecord record = _records.get(forContext);
        ServiceProvider provider = record == null ? null : record.provider.get();
        if (provider == null)
        {
            provider = new ServiceProvider(forContext);
            record = new ServiceProviderRecord();
            record.provider = new WeakReference<>(provider);
            record.contextReference = new WeakReference<>(forContext);

            _records.put(forContext, record);
        }

        return provider;
    }

    private ServiceProvider(@NonNull Context forContext)
    {
        _context = forContext;
    }

    public SafetyManagerAPI getAPI()
    {
        return DataSource.getInstance().createAPI(new DefaultPreferredTeams());
    }

    public CompanyMessageService getCompanyMessageService()
    {
        return new ServerCompanyMessageService(getAPI(),
                DataSource.getRealmProvider(),
                NetworkHelper.getInstance());
    }

    private static class ServiceProviderRecord
    {
        public WeakReference<Context> contextReference;
        public WeakReference<ServiceProvider> provider;
    }
}
