package analytics.core;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Simple class that knows how to identify template variables in strings and if a given string
 * references a specific defined variable.
 */
public class TemplateMatcher {
    /**
     * Captures only the first %{name} token; matches() succeeds only when the string has a token.
     */
    public final Pattern variablePattern = Pattern.compile(".*?(%\\{\\w+\\}).*?");

    /**
     * Checks if a given string is a simple reference to the specified variable. For example if
     * the specified variable is <b>variable</b>, the string "%{variable}" returns true.
     * @param variable Variable name
     * @param string String to check
     * @return true if the string references exactly that variable
     */
    public boolean isVariableFor(String variable, String string) {
        // Only an exact "%{variable}" string counts; surrounding text makes it false.
        if (TextUtils.isEmpty(string)) { return false; }
        String var = "%{"+variable+"}";
        return string.equals(var);
    }

    /**
     * Returns the token with its braces, e.g. "a %{x} b" gives "%{x}", or null if none.
     */
    public String extractVariable(String str) {
        Matcher m = variablePattern.matcher(str);
        if (m.matches()) {
            return m.group(1);
        }
        return null;
    }

}
