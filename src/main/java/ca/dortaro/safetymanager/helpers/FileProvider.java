package ca.dortaro.safetymanager.helpers;

/**
 * The app's file provider, declared in the manifest. Its class name is its authority.
 */
public class FileProvider extends androidx.core.content.FileProvider {
}
