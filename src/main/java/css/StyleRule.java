/*
 * CSS properties by name in insertion order. Setting a name again replaces its value but keeps its
 * place.
 */
package css;

import java.util.LinkedHashMap;
import java.util.Map;

public class StyleRule {

    protected final Map<String, String> properties = new LinkedHashMap<>();

    public void setProperty(String name, String value) {
        this.properties.put(name, value);
    }
}
