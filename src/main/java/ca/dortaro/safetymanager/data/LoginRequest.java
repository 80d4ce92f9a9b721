package ca.dortaro.safetymanager.data;

/**
 * Request body of SafetyManagerAPI.doLogin, which nothing calls.
 */
public class LoginRequest {
}
