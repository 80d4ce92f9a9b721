package ca.dortaro.safetymanager.ui.dynamicforms;

import android.app.Application;

import androidx.lifecycle.ViewModelProvider;

/**
 * Makes the app's view models (AssignmentViewModel, DynamicFormActivityViewModel): each create()
 * gives a new one built with the Application, as the lifecycle library's AndroidViewModelFactory does.
 */
public class ViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
    private static ViewModelFactory sInstance;

    private ViewModelFactory(Application application) {
        super(application);
    }

    public static synchronized ViewModelFactory getInstance(Application application) {
        if (sInstance == null) {
            sInstance = new ViewModelFactory(application);
        }
        return sInstance;
    }
}
