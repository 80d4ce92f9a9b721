package ca.dortaro.safetymanager.data;

/**
 * Response of SafetyManagerAPI.getFormsByQuery, which nothing calls.
 */
public class FormQueryResponse {
}
