/*
 * Holds the assignment lists and the results of assignment actions for the assignment screens, as
 * LiveData that those screens observe. Each loader either subscribes to a remote stream from the
 * shared AssignmentStore or, when the network is unreachable, reads the store's local copy and
 * posts that instead. Every value is sent with postValue, so results can arrive from whatever
 * thread the store's streams use. Failures arrive as null or false in the same LiveData as a
 * success would, and observers must check for that. Each subscription is kept in one list and
 * disposed in onCleared.
 */
package ca.dortaro.safetymanager.ui.assignments;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import ca.dortaro.safetymanager.data.assignment.AssignmentStore;
import ca.dortaro.safetymanager.db.Assignment;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.NetworkHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class AssignmentViewModel extends AndroidViewModel {

    /**
     * Obtained once from DataSource when the ViewModel is built; every method in this class goes
     * through this one store.
     */
    private final AssignmentStore repository = DataSource.getAssignmentStore();
    /**
     * Filled only by getIncompleteAssignments, from local data; no network path posts here.
     */
    MutableLiveData<List<Assignment>> IncompleteAssignments = new MutableLiveData<>();
    /**
     * Holds null when the remote fetch fails, and a local list when offline.
     */
    MutableLiveData<List<Assignment>> IncompleteAssignmentsForCurrentUser = new MutableLiveData<>();
    /**
     * Same contract as the list above: null when the remote fetch fails, and the local list when
     * offline.
     */
    MutableLiveData<List<Assignment>> IncompleteAssignmentsByCurrentUser = new MutableLiveData<>();
    /**
     * Receives the store's result for each completion request, or false if the request fails.
     */
    MutableLiveData<Boolean> markAssignmentAsDone = new MutableLiveData<>();
    /**
     * Receives the saved assignment as the store returns it, or null if saving fails.
     */
    MutableLiveData<Assignment> createNewAssignment = new MutableLiveData<>();
    /**
     * Is only ever posted false, once the pending upload ends, whether it succeeded or failed.
     */
    MutableLiveData<Boolean> refreshData = new MutableLiveData<>();

    /**
     * Every subscription made by this ViewModel is added here and stays until onCleared disposes
     * it.
     */
    List<Disposable> disposables = new ArrayList<>();

    public AssignmentViewModel(Application application) {
        super(application);
    }

    public void getAssignmentsForCurrentUser() {
        // The network check picks the source: reachable means a remote subscription, otherwise an
        // immediate local read.
        if (NetworkHelper.getInstance().isNetworkAccessible()) {
            Disposable disposable = repository.getIncompleteAssignmentsForCurrentUser().subscribe(new Consumer<List<Assignment>>() {
                @Override
                public void accept(List<Assignment> assignmentObjects) throws Exception {
                    IncompleteAssignmentsForCurrentUser.postValue(assignmentObjects);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    IncompleteAssignmentsForCurrentUser.postValue(null);
                }
            });
            disposables.add(disposable);
        } else {
            // The offline result goes into the same LiveData as the remote one, so observers see
            // one kind of value whatever the source.
            IncompleteAssignmentsForCurrentUser.postValue(repository.getIncompleteAssignmentsForCurrentUserLocally());
        }
    }

    /**
     * Skips the network check and always posts the locally stored list.
     */
    public void getAssignmentsForCurrentUserLocally() {
        IncompleteAssignmentsForCurrentUser.postValue(repository.getIncompleteAssignmentsForCurrentUserLocally());
    }

    public void getAssignmentsByCurrentUser() {
        if (NetworkHelper.getInstance().isNetworkAccessible()) {
            Disposable disposable = repository.getIncompleteAssignmentsByCurrentUser().subscribe(new Consumer<List<Assignment>>() {
                @Override
                public void accept(List<Assignment> assignmentObjects) throws Exception {
                    IncompleteAssignmentsByCurrentUser.postValue(assignmentObjects);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    IncompleteAssignmentsByCurrentUser.postValue(null);
                }
            });
            disposables.add(disposable);
        } else {
            // Offline fallback that mirrors the one in getAssignmentsForCurrentUser.
            IncompleteAssignmentsByCurrentUser.postValue(repository.getIncompleteAssignmentsByCurrentUserLocally());
        }
    }

    public void getAssignmentsByCurrentUserLocally() {
        IncompleteAssignmentsByCurrentUser.postValue(repository.getIncompleteAssignmentsByCurrentUserLocally());
    }

    /**
     * Reads from local storage only and posts the result at once, with no subscription to dispose.
     */
    public void getIncompleteAssignments() {
        IncompleteAssignments.postValue(repository.getIncompleteAssignmentsLocally());
    }

    public void setMarkAssignmentAsDone(final Assignment assignment) {
        // Each call gives exactly one value on markAssignmentAsDone: the store's Boolean on
        // success, or false on error.
        Disposable disposable = repository.completeAssignment(assignment).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                markAssignmentAsDone.postValue(aBoolean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                markAssignmentAsDone.postValue(false);
            }
        });

        disposables.add(disposable);
    }

    public void setCreateNewAssignment(Assignment assignment) {
        // Observers of createNewAssignment read null as a failed save.
        Disposable disposable = repository.saveAssignment(assignment).subscribe(new Consumer<Assignment>() {
            @Override
            public void accept(Assignment assignmentObject) throws Exception {
                createNewAssignment.postValue(assignmentObject);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                createNewAssignment.postValue(null);
            }
        });

        disposables.add(disposable);
    }

    public void updatePendingToServer() {
        // The Boolean the store returns is ignored; both callbacks post the same false value.
        Disposable disposable = repository.updatePendingAssignments().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                refreshData.postValue(false);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                refreshData.postValue(false);
            }
        });

        disposables.add(disposable);
    }

    @Override
    protected void onCleared() {
        // Disposing stops streams still running from posting into LiveData after the ViewModel is
        // gone.
        for (Disposable disposable : disposables) {
            disposable.dispose();
        }

        super.onCleared();
    }
}
