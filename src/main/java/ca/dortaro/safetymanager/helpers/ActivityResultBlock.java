/*
 * A callback that receives an activity result's request code, result code and returned Intent.
 */
package ca.dortaro.safetymanager.helpers;

import android.content.Intent;

public interface ActivityResultBlock
{
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
