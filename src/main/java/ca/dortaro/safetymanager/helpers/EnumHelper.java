package ca.dortaro.safetymanager.helpers;

/**
 * Provides extensions to enums
 */
public class EnumHelper
{
	/**
	 * Get a list of labels given an enum type
	 *
	 * @param enumType The enum type
	 * @param <T> The enum type
	 * @return A list of labels
	 */
	public static <T extends Enum<T>> CharSequence[] ToLabels(Class<T> enumType)
	{
		T[] enumVals = enumType.getEnumConstants();
		CharSequence[] labels = new CharSequence[enumVals.length];
		int i = 0;
		for(T enumVal : enumVals)
		{
			// Labels use toString(), which an enum may override. They can differ from the name()
			// values that lookupCaseInsensitive matches.
			labels[i++] = enumVal.toString();
		}
		return labels;
	}

	/**
	 * Converts case insensitive strings to enum values
	 *
	 * @param name The string name
	 * @param enumType The enum type
	 * @param <T> The enum that extends `Enum.class`
	 * @return The enum or null
	 */
	public static <T extends Enum<?>> T lookupCaseInsensitive(final String name, final Class<T> enumType)
	{
		for (T type : enumType.getEnumConstants())
		{
			// A null name never matches. When two constants differ only by case, the first one
			// declared wins.
			if (type.name().equalsIgnoreCase(name))
			{
				return type;
			}
		}

		return null;
	}
}
