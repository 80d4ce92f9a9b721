/*
 * Lists each dynamic form component kind with the integer type code stored on a Field; other
 * classes compare Field.getType() to getCode(). The codes do not follow declaration order, so
 * ordinal() is not the code.
 */
package ca.dortaro.safetymanager.ui.utils;

public enum DynamicComponentsEnum {

    SPINNER(5),EDIT_TEXT(1),EDIT_TEXT_Number(2),EDIT_TEXT_DECIMAL(3),
    Date_Picker(4),
    Radio_Group(12), CheckBox(6), TIME_PICKER(7),
    MULTILINE_Text(9), Header(20), Label(11), Button(500), SIGNATURE(14),BARCODE(16),
    ASSIGNEE(13), STATIC_TEXT(30), AUTOCOMPLETE(15), DateTimePicker(17);

    private final int code;
    DynamicComponentsEnum(int code){
        this.code = code;
    }
    public int getCode(){
        return code;
    }

}
