/*
 * Runs the UI flow that attaches a saved form completion to an assignment and then asks the user
 * which assignments are finished, marking the chosen ones complete. Each background step is an
 * AsyncTask subclass whose onPostExecute hands its result to a listener on the UI thread, and that
 * listener starts the next step, so the order is: load the form, wait for its save operation, load
 * the assignment, set the item, then prompt. A DialogEvents wrapper shows one progress dialog
 * across these steps, backed by a LoadFragment when the context is a FragmentActivity and by an
 * AlertDialog otherwise. Completion goes through the injected AssignmentStore, while lookups and
 * item setting use the store from DataSource.
 */
package ca.dortaro.safetymanager.helpers.assignments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import ca.dortaro.safetymanager.R;
import ca.dortaro.safetymanager.data.FormStore;
import ca.dortaro.safetymanager.data.assignment.AssignmentStore;
import ca.dortaro.safetymanager.db.Assignment;
import ca.dortaro.safetymanager.db.FormCompletion;
import ca.dortaro.safetymanager.helpers.DataSource;
import ca.dortaro.safetymanager.helpers.FragmentHelper;
import ca.dortaro.safetymanager.helpers.ObjectHelper;
import ca.dortaro.safetymanager.helpers.RealmProvider;
import ca.dortaro.safetymanager.ui.dialogs.LoadFragment;
import ca.dortaro.safetymanager.ui.itemadapters.FormCompletionItemAdapter;
import ca.dortaro.safetymanager.ui.utils.OperationCounter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.realm.Realm;

import java.util.LinkedList;
import java.util.List;

/**
 * The context builds every dialog shown here, and its type decides which progress dialog
 * makeWorkingDialog returns.
 */
public class AssignmentSaveHelper
{
    protected final Context usingContext;
    /**
     * Passed to each FormLoader so its Realm reads go through the same provider.
     */
    protected final RealmProvider _provider;

    /**
     * Used only to mark assignments complete; the nested tasks read through
     * DataSource.getAssignmentStore() instead.
     */
    private final AssignmentStore _assignmentStore;

    /**
     * Throws IllegalArgumentException if any argument is null, so all three fields are non-null
     * for the helper's lifetime.
     */
    public AssignmentSaveHelper(Context usingContext, RealmProvider provider, AssignmentStore assignmentStore)
    {
        if (usingContext == null)
        {
            throw new IllegalArgumentException("usingContext cannot be null");
        }

        if (provider == null)
        {
            throw new IllegalArgumentException("provider cannot be null");
        }

        if (assignmentStore == null)
        {
            throw new IllegalArgumentException("assignmentStore cannot be null");
        }

        this.usingContext = usingContext;
        this._provider = provider;
        this._assignmentStore = assignmentStore;
    }


    /**
     * Builds but does not show a progress dialog, returning a DialogEvents adapter so callers can
     * show, dismiss, cancel and listen to either dialog kind the same way.
     */
    protected DialogEvents makeWorkingDialog()
    {
        // Create a progress loader in a dialog.
        if (usingContext instanceof FragmentActivity)
        {
            final LoadFragment loadDialog = LoadFragment.newInstance(
                    ObjectHelper.getStringResource(R.string.messageUpdatingAssignment));

            return new DialogEvents()
            {
                @Override
                public void setOnCancelListener(DialogInterface.OnCancelListener listener)
                {
                    loadDialog.addOnCancelListener(listener);
                }

                @Override
                public void setOnDismissListener(DialogInterface.OnDismissListener listener)
                {
                    loadDialog.addDismissListener(listener);
                }

                @Override
                public void dismiss()
                {
                    // A fragment has no FragmentManager before it is shown or after it is removed,
                    // so this skips dismissing in those states; dismissAllowingStateLoss also
                    // works after the activity has saved its state.
                    if (loadDialog.getFragmentManager() != null)
                        loadDialog.dismissAllowingStateLoss();
                }

                @Override
                public void cancel()
                {
                    loadDialog.cancel();
                }

                @Override
                public void show()
                {
                    // The cast holds because this adapter is only built when usingContext is a
                    // FragmentActivity.
                    FragmentHelper.showAsDialog(loadDialog,
                            ((FragmentActivity) usingContext).getSupportFragmentManager());
                }
            };
        }
        else
        {
            // Fallback for contexts that are not FragmentActivity; the Dismiss button has a null
            // listener, so it only closes the dialog.
            final AlertDialog alert = new AlertDialog.Builder(usingContext)
                    .setMessage(R.string.messageUpdatingAssignment)
                    .setTitle(R.string.titleAssignment)
                    .setNeutralButton(R.string.actionDismiss, null)
                    .create();

            return new DialogEvents()
            {

                @Override
                public void setOnCancelListener(DialogInterface.OnCancelListener listener)
                {
                    // Dialog.setOnCancelListener keeps a single listener, so on this path a later
                    // call replaces an earlier one.
                    alert.setOnCancelListener(listener);
                }

                @Override
                public void setOnDismissListener(DialogInterface.OnDismissListener listener)
                {
                    alert.setOnDismissListener(listener);
                }

                @Override
                public void dismiss()
                {
                    alert.dismiss();
                }

                @Override
                public void cancel()
                {
                    alert.cancel();
                }

                @Override
                public void show()
                {
                    alert.show();
                }
            };
        }
    }


    /**
     * Loads the form completion by unique ID, makes sure it has a save operation, and when that
     * operation ends, with success or error, loads the assignment and attaches the form to it. The
     * progress dialog stays up for the whole chain and is dismissed either by the
     * assignment-loading step or here when there is nothing to continue with.
     */
    public void setNewItemOnAssignment(final String formID, final String assignmentId)
    {
        // Create a loading dialog
        final DialogEvents loadingDialog = makeWorkingDialog();
        loadingDialog.show();

        // Create a new FormLoader and execute it.
        final FormLoader formLoader = new FormLoader(new FormLoader.CompletionListener()
        {
            @Override
            public void Completed(final FormCompletion result)
            {
                // Null means no form matched the ID or the ID was null.
                if (result != null)
                {
                    // Find an existing operation, if one does not exist, just save result.
                    DataSource.DataOperation currentOperation = FormCompletionItemAdapter.getInstance()
                            .getCurrentOperation(result);

                    // Reusing a pending operation for this form avoids starting a second save of
                    // the same completion.
                    if (currentOperation == null)
                    {
                        currentOperation = FormCompletionItemAdapter.getInstance().Save(result);
                    }
                    final DataSource.DataOperation formOperation = currentOperation;
                    // From this point, cancelling the dialog cancels the save operation; on the
                    // AlertDialog path this replaces the loader-cancel listener registered below,
                    // since the loader has already finished.
                    loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                        @Override
                        public void onCancel(DialogInterface dialogInterface)
                        {
                            formOperation.cancel();
                        }
                    });

                    // Save can hand back null, in which case there is no operation to wait on and
                    // the flow ends here.
                    if (currentOperation != null)
                    {
                        // Add a listener to the current operation.
                        currentOperation.addListener(new DataSource.OperationListener()
                        {
                            @Override
                            public void Success(DataSource.DataOperation op)
                            {
                                // Load the assignment and set the item on it.
                                getAssignmentAndSetItem(result, assignmentId, loadingDialog);
                            }

                            // A failed save still goes on to attach the form to the assignment.
                            @Override
                            public void Error(DataSource.DataOperation op)
                            {
                                // Continue with the next step anyway.
                                getAssignmentAndSetItem(result, assignmentId, loadingDialog);
                            }
                        });
                    }
                    else
                    {
                        loadingDialog.dismiss();
                    }
                }
                else
                {
                    loadingDialog.dismiss();
                }
            }
        }, this._provider);

        // The listener below is set after execute but still in time, because onPostExecute is
        // posted to the main thread and cannot run until this method returns.
        formLoader.execute(formID);

        // Cancel the form loader when the dialog is cancelled.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            // AsyncTask runs onCancelled instead of onPostExecute for a cancelled task, so
            // Completed is not called and the chain stops.
            @Override
            public void onCancel(DialogInterface dialogInterface)
            {
                // If dialog is cancelled, then disregard any results.
                formLoader.cancel(true);
            }
        });
    }

    /**
     * Loads the assignment by unique ID in the background and dismisses the progress dialog once
     * loading ends, found or not; only a found assignment goes on to have the item set, and a
     * missing one ends the flow without a message.
     */
    protected void getAssignmentAndSetItem(final FormCompletion toItem,
                                           String forAssignmentId,
                                           DialogEvents loadingMessage)
    {
        AssignmentLoader assignmentLoader = new AssignmentLoader(
                new AssignmentLoader.CompletionListener()
                {
                    @Override
                    public void Completed(final Assignment result)
                    {
                        loadingMessage.dismiss();

                        if (result != null)
                        {
                            setAssignmentItemAndAskIfComplete(toItem, result);
                        }
                    }
                }
        );

        assignmentLoader.execute(forAssignmentId);
    }

    /**
     * Attaches the form completion to the assignment in the background; a null result from the
     * setter shows an error dialog, otherwise the user is asked whether the assignment is done.
     */
    protected void setAssignmentItemAndAskIfComplete(final FormCompletion toItem, final Assignment forAssignment)
    {
        AssignmentItemSetter setter = new AssignmentItemSetter(forAssignment, new AssignmentItemSetter.CompletionListener()
            {
                @Override
                public void Completion(Assignment updated)
                {
                    // If the assignment is null, then we can assume that there was an error updating
                    // the assignment, if not then continue.
                    if (updated == null)
                    {
                        // Inform user and do nothing else.
                        new android.app.AlertDialog.Builder(usingContext)
                                .setTitle(R.string.saveErrorTitle)
                                .setMessage(R.string.messageAssignmentUpdateFailed)
                                .setNeutralButton(R.string.actionDismiss, null)
                                .create()
                                .show();
                    }
                    else
                    {
                        // The prompt receives the assignment loaded earlier, not the updated
                        // instance returned by the setter.
                        askIfAssignmentCompleteAndUpdate(forAssignment);
                    }
                }
            });

        setter.execute(toItem);
    }

    /**
     * Starts one completeAssignment call per assignment and reports each outcome to an
     * OperationCounter created with the assignment count; the counter's completion shows the error
     * dialog when it reports failure.
     */
    protected void completeAndSaveAssignments(final Assignment... assignments)
    {
        // Built up front so each callback can reach it, but shown only on failure.
        final android.app.AlertDialog errorDialog = new android.app.AlertDialog.Builder(usingContext)
                .setMessage(R.string.messageAssignmentUpdateFailed)
                .setTitle(R.string.errorTitle)
                .setNeutralButton(R.string.actionDismiss, null)
                .create();

        OperationCounter assignmentCounter = new OperationCounter(assignments.length, new OperationCounter.Completion()
        {
            @Override
            public void onComplete(boolean success)
            {
                if (success == false)
                {
                    errorDialog.show();
                }
            }
        });

        for (Assignment assignment : assignments)
        {
            // observeOn moves results to the main thread, so the counter and the error dialog are
            // only touched there.
            _assignmentStore.completeAssignment(assignment)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>()
                    {
                        @Override
                        public void accept(Boolean success) throws Exception
                        {
                            assignmentCounter.operationDone(success);
                        }
                    }, new Consumer<Throwable>()
                    {
                        @Override
                        public void accept(Throwable throwable) throws Exception
                        {
                            // A thrown error is counted as a failed operation, so it still counts
                            // toward the total the counter was created with.
                            assignmentCounter.operationDone(false);
                        }
                    });
        }
    }


    /**
     * Yes completes only this assignment; No has a null listener and leaves it unchanged. A null
     * description is shown as the blank-assignment placeholder in the prompt.
     */
    public void askIfAssignmentCompleteAndUpdate(final Assignment forAssignment)
    {
        new android.app.AlertDialog.Builder(usingContext)
            .setMessage(ObjectHelper.getStringResource(R.string.promptIsAssignmentDone,
                    ObjectHelper.defaultIfNull(forAssignment.getDescription(),
                            ObjectHelper.getStringResource(R.string.labelBlankAssignmentPlaceholder))))
            .setTitle(R.string.titleConfirm)
            .setNegativeButton(R.string.noPrompt, null)
            .setPositiveButton(R.string.yesPrompt, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    AssignmentSaveHelper.this.completeAndSaveAssignments(forAssignment);
                }
            })
        .create()
        .show();
    }

    /**
     * Shows a multi-choice list of the assignments: the positive button completes only the checked
     * ones, the neutral button completes all of them, and the negative button completes none.
     */
    protected void askWhichAssignmentsAreDoneOnForm(final List<Assignment> formAssignments)
    {
        final String[] descriptions = new String[formAssignments.size()];
        // Starts all unchecked; the click listener writes into this same array, so the positive
        // button reads the user's current choices. For example with three items and the second
        // ticked, only formAssignments.get(1) is completed.
        final boolean[] checked = new boolean[formAssignments.size()];

        for (int i = 0; i < formAssignments.size(); i++)
        {
            // Index i in descriptions and checked matches index i in formAssignments, which the
            // positive button relies on when mapping ticks back to assignments.
            descriptions[i] = ObjectHelper.defaultIfNull(formAssignments.get(i).getDescription(),
                    ObjectHelper.getStringResource(R.string.labelBlankAssignmentPlaceholder).toString());
            checked[i] = false;
        }

        new AlertDialog.Builder(usingContext)
                .setTitle(R.string.titleChooseCompletedAssignments)
                .setMultiChoiceItems(descriptions, checked,
                        new DialogInterface.OnMultiChoiceClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i, boolean b)
                            {
                                checked[i] = b;
                            }
                        })
            .setNegativeButton(R.string.actionNoneCompleted, null)
            .setPositiveButton(R.string.actionOnlySelectedCompleted, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    List<Assignment> completed = new LinkedList<>();
                    for (int idx = 0; idx < checked.length; idx++)
                    {
                        if (checked[idx] == true)
                        {
                            completed.add(formAssignments.get(idx));
                        }
                    }
                    // With nothing ticked no store calls are made and no error dialog can appear.
                    if (completed.size() > 0)
                    {
                        AssignmentSaveHelper.this.completeAndSaveAssignments(
                                completed.toArray(new Assignment[0]));
                    }
                }
            })
            .setNeutralButton(R.string.actionAllCompleted, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    AssignmentSaveHelper.this.completeAndSaveAssignments(formAssignments.toArray(new Assignment[0]));
                }
            })
        .create()
        .show();
    }

    /**
     * Loads the form by unique ID and then continues with the FormCompletion overload; if no form
     * is found nothing is shown.
     */
    public void askIfAssignmentsAreDoneOnForm(final String formUniqueID)
    {
        new FormLoader(new FormLoader.CompletionListener()
        {
            @Override
            public void Completed(FormCompletion result)
            {
                if (result != null)
                {
                    askIfAssignmentsAreDoneOnForm(result);
                }
            }
        }, _provider).execute(formUniqueID);
    }

    /**
     * Fetches the form's incomplete assignments behind a progress dialog: exactly one leads to a
     * yes/no prompt, more than one to the multi-choice list, and none or a null list ends without
     * a message.
     */
    public void askIfAssignmentsAreDoneOnForm(final FormCompletion formCompletion)
    {
        DialogEvents loadingDialog = makeWorkingDialog();
        loadingDialog.show();

        new AssignmentFormListGetter(new AssignmentFormListGetter.Listener()
        {
            @Override
            public void Completion(List<Assignment> assignments)
            {
                loadingDialog.dismiss();

                if (assignments == null)
                {
                    return;
                }

                if (assignments.size() == 1)
                {
                    askIfAssignmentCompleteAndUpdate(assignments.get(0));
                }
                else if (assignments.size() > 1)
                {
                    // Ask multiple.
                    askWhichAssignmentsAreDoneOnForm(assignments);
                }
            }
        }).execute(formCompletion);
    }

    /**
     * Common surface over LoadFragment and AlertDialog so the save flow can drive either one.
     */
    protected static interface DialogEvents
    {
        public void setOnCancelListener(DialogInterface.OnCancelListener listener);

        public void setOnDismissListener(DialogInterface.OnDismissListener listener);

        public void dismiss();

        public void cancel();

        public void show();
    }

    /**
     * Queries the incomplete assignments for the first form passed to execute; a null or missing
     * form yields null.
     */
    protected static class AssignmentFormListGetter extends AsyncTask<FormCompletion, Void, List<Assignment>>
    {
        protected final Listener listener;

        @Override
        protected void onPostExecute(List<Assignment> assignments)
        {
            super.onPostExecute(assignments);

            // The listener may be null, in which case the result is dropped.
            if (listener != null)
            {
                listener.Completion(isCancelled() ? null : assignments);
            }
        }

        @Override
        protected List<Assignment> doInBackground(FormCompletion... formCompletions)
        {
            if (formCompletions == null || formCompletions.length == 0 || formCompletions[0] == null)
            {
                return null;
            }

            // Reads from DataSource's store, not from the helper's injected AssignmentStore.
            return DataSource.getAssignmentStore().getIncompleteAssignments(formCompletions[0]);
        }

        public interface Listener
        {
            public void Completion(List<Assignment> assignments);
        }

        public AssignmentFormListGetter(Listener listener)
        {
            this.listener = listener;
        }
    }

    /**
     * Attaches the first passed form completion to the fixed assignment in the background and
     * reports whatever the store returns, or null when no form was passed.
     */
    protected static class AssignmentItemSetter extends AsyncTask<FormCompletion, Void, Assignment>
    {
        protected final Assignment forAssignment;
        protected final CompletionListener listener;

        @Override
        protected void onPostExecute(Assignment updatedAssignment)
        {
            super.onPostExecute(updatedAssignment);

            if (listener != null)
            {
                listener.Completion(isCancelled() ? null : updatedAssignment);
            }
        }

        @Override
        protected Assignment doInBackground(FormCompletion... formCompletions)
        {
            if (formCompletions == null || formCompletions.length == 0 || formCompletions[0] == null)
            {
                return null;
            }
            return DataSource.getAssignmentStore().setAssignmentItem(forAssignment, formCompletions[0]);
        }

        /**
         * The assignment is required and checked here, while the listener may be null.
         */
        AssignmentItemSetter(Assignment forAssignment, CompletionListener listener)
        {
            if (forAssignment == null)
            {
                throw new IllegalArgumentException("forAssignment cannot be null");
            }

            this.forAssignment = forAssignment;
            this.listener = listener;
        }

        public interface CompletionListener
        {
            public void Completion(Assignment updated);
        }
    }

    /**
     * Looks up one assignment by unique ID off the UI thread; a null or missing ID yields null.
     */
    protected static class AssignmentLoader extends AsyncTask<String, Void, Assignment>
    {
        protected final CompletionListener listener;

        @Override
        protected Assignment doInBackground(String... uniqueIDs)
        {
            if (uniqueIDs == null || uniqueIDs.length == 0 || uniqueIDs[0] == null)
            {
                return null;
            }

            return DataSource.getAssignmentStore().getAssignmentFromUniqueId(uniqueIDs[0]);
        }

        @Override
        protected void onPostExecute(Assignment result)
        {
            super.onPostExecute(result);

            if (listener != null)
            {
                listener.Completed(isCancelled() ? null : result);
            }
        }

        AssignmentLoader(CompletionListener listener)
        {
            this.listener = listener;
        }

        public interface CompletionListener
        {
            public void Completed(Assignment assignment);
        }
    }

    /**
     * Builds a FormStore whose two lookups each run a Realm query through the provider and return
     * the first match or null; only the String overload, which matches on UniqueID, is used by
     * this task.
     */
    protected static class FormLoader extends AsyncTask<String, Void, FormCompletion>
    {
        protected final CompletionListener listener;

        private final RealmProvider _provider;

        @Override
        protected FormCompletion doInBackground(String... uniqueIDs)
        {
            if (uniqueIDs == null || uniqueIDs.length == 0 || uniqueIDs[0] == null)
            {
                return null;
            }

            return new FormStore()
            {
                @Override
                public FormCompletion getFormCompletion(final int id)
                {
                    return _provider.doOperation(new RealmProvider.OperationWithResult<FormCompletion>()
                    {
                        @Override
                        public FormCompletion execute(Realm realm)
                        {
                            FormCompletion result = realm.where(FormCompletion.class)
                                    .equalTo(FormCompletion.FIELDS.id.toString(), id)
                                    .findFirst();

                            if (result == null)
                            {
                                return null;
                            }

                            // copyFromRealm returns an unmanaged copy, which can be read on the UI
                            // thread in onPostExecute, where a managed object from this background
                            // Realm could not.
                            return realm.copyFromRealm(result);
                        }
                    });
                }

                @Override
                public FormCompletion getFormCompletion(final String id)
                {
                    return _provider.doOperation(new RealmProvider.OperationWithResult<FormCompletion>()
                    {
                        @Override
                        public FormCompletion execute(Realm realm)
                        {
                            // Matches on the UniqueID field, the key the callers pass to execute.
                            FormCompletion result = realm.where(FormCompletion.class)
                                    .equalTo(FormCompletion.FIELDS.UniqueID.toString(), id)
                                    .findFirst();

                            if (result == null)
                            {
                                return null;
                            }

                            return realm.copyFromRealm(result);
                        }
                    });
                }
            }.getFormCompletion(uniqueIDs[0]);
        }

        @Override
        protected void onPostExecute(FormCompletion completion)
        {
            super.onPostExecute(completion);

            if (this.listener != null)
            {
                this.listener.Completed(isCancelled() ? null : completion);
            }
        }

        /**
         * The provider is not checked here; the helper always passes its own provider, which its
         * constructor checked.
         */
        FormLoader(CompletionListener listener, RealmProvider provider)
        {
            this.listener = listener;
            this._provider = provider;
        }

        public static interface CompletionListener
        {
            public void Completed(FormCompletion formCompletion);
        }
    }
}
