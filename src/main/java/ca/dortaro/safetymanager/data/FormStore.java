package ca.dortaro.safetymanager.data;

import ca.dortaro.safetymanager.db.FormCompletion;

/**
 * Looks up stored form completions; both return null when nothing matches.
 */
public interface FormStore {
    FormCompletion getFormCompletion(int id);

    FormCompletion getFormCompletion(String id);
}
