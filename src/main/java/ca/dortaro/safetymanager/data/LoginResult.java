package ca.dortaro.safetymanager.data;

/**
 * Response of SafetyManagerAPI.doLogin, which nothing calls.
 */
public class LoginResult {
}
