/*
 * Expands %{name} variables in a string. The current time, session duration and foreground time
 * replace their variables, and any other variable is removed.
 */
package analytics.core;

public class TemplateProcessor extends TemplateMatcher {
    public TemplateProcessor() {}

    public String resolveTemplate(String str) {
        String currentVariable = extractVariable(str);
        // Each pass takes the first %{word} token and replaces every occurrence of it, then
        // searches again. For example, "a%{x}b%{x}" becomes "ab" in one pass, because x is
        // unknown.
        while(currentVariable != null) {
            if(isVariableFor("timestamp_epoch_millis", currentVariable)) {
                // The value is sanitized before insertion, so the inserted text is what
                // CoreUtils.sanitize returns, not the raw number.
                str = str.replace(currentVariable, CoreUtils.sanitize(String.valueOf(System.currentTimeMillis())));
            } else if(isVariableFor("session_duration_millis", currentVariable)) {
                str = str.replace(currentVariable, CoreUtils.sanitize(Long.toString(Clock.getInstance().elapsed())));
            } else if(isVariableFor("fg_timespent_millis", currentVariable)) {
                str = str.replace(currentVariable, CoreUtils.sanitize(Long.toString(SessionManager.getInstance().timer.foregroundMillis)));
            } else {
                str = str.replace(currentVariable, "");
            }
            currentVariable = extractVariable(str);
        }
        return str;
    }
}
