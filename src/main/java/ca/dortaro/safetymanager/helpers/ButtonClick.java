/*
 * A callback that receives the text of a list item when a button is clicked.
 */
package ca.dortaro.safetymanager.helpers;

public interface ButtonClick
{
    public void onClick(String listItem);
}
