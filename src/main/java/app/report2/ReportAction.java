/*
 * Action kinds whose getValue text is sent as event_type; Show is sent as "view".
 */
package app.report2;

public enum ReportAction {

    Default("default"),
    Show("view"),
    Click("click"),
    Media("media");

    private String value;

    ReportAction(String value) {
        this.value = value;
    }

    public String getValue() {
        return String.valueOf(value);
    }
}
