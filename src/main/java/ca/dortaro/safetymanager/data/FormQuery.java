package ca.dortaro.safetymanager.data;

/**
 * Request body of SafetyManagerAPI.getFormsByQuery, which nothing calls.
 */
public class FormQuery {
}
