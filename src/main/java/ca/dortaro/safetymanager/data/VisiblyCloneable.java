/*
 * Makes a type Cloneable with cloning reachable through public getClone.
 */
package ca.dortaro.safetymanager.data;

public interface VisiblyCloneable extends Cloneable {

	Object getClone() throws CloneNotSupportedException;
}
