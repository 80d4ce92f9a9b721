package ca.dortaro.safetymanager.helpers;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Links task ids to Rx subscriptions so a task can be cancelled later by id alone.
 */
public class DisposableTracker
{
    private final Map<UUID, Disposable> _disposableMap = new HashMap<>();

    /**
     * Map the task to the disposable
     * @param taskId The task id
     * @param disposable The disposable
     */
    public void put(UUID taskId, Disposable disposable)
    {
        // A second put with the same id replaces the earlier disposable without disposing it.
        _disposableMap.put(taskId, disposable);
    }

    /**
     * Dispose the task
     * @param taskId The task id
     */
    public void dispose(UUID taskId)
    {
        // Unknown ids and already-disposed entries are ignored. The entry stays in the map.
        Disposable disposable = _disposableMap.get(taskId);
        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
