// Stand-in for Cumulus's custom form: dropdowns, inputs and toggles; the answer is one value per element
// joined by "|" (dropdown number, input text, toggle true/false).
package org.geysermc.cumulus.form;

import java.util.ArrayList;
import java.util.List;

import org.geysermc.cumulus.form.util.FormBuilder;

/**
 * Cumulus declares CustomForm as an interface and its response as a separate CustomFormResponse
 * type; here both are classes in this file.
 */
public final class CustomForm {
    private CustomForm() {}

    public static Builder builder() { return new Builder(); }

    public record Response(List<String> values) {
        public int asDropdown(int index) { return Integer.parseInt(values.get(index)); }

        public String asInput(int index) { return values.get(index); }

        public boolean asToggle(int index) { return Boolean.parseBoolean(values.get(index)); }
    }

    public static final class Builder extends FormBuilder<Builder, CustomForm, Response> {
        private static final int INPUT = -1, TOGGLE = -2;
        /** Per element: its option count for a dropdown, else INPUT or TOGGLE. */
        private final List<Integer> kinds = new ArrayList<>();

        Builder() { super("custom"); }

        public Builder dropdown(String label, List<String> options) {
            List<String> numbered = new ArrayList<>();
            for (int i = 0; i < options.size(); i++) numbered.add(i + "=" + options.get(i));
            return add("dropdown " + label + " {" + String.join(", ", numbered) + "}", options.size());
        }

        public Builder input(String label) { return input(label, "", ""); }

        public Builder input(String label, String placeholder) { return input(label, placeholder, ""); }

        public Builder input(String label, String placeholder, String defaultText) {
            return add("input " + label + " placeholder '" + placeholder + "' default '" + defaultText + "'", INPUT);
        }

        public Builder toggle(String label) { return add("toggle " + label, TOGGLE); }

        private Builder add(String element, int kind) {
            elements.add(element);
            kinds.add(kind);
            return this;
        }

        @Override
        public boolean accepts(String answer) {
            String[] values = answer.split("\\|", -1);
            if (values.length != kinds.size()) return false;
            for (int i = 0; i < values.length; i++) {
                int kind = kinds.get(i);
                if (kind == TOGGLE ? !values[i].matches("true|false")
                        : kind >= 0 && !(values[i].matches("\\d{1,3}") && Integer.parseInt(values[i]) < kind)) return false;
            }
            return true;
        }

        @Override
        protected Response response(String answer) { return new Response(List.of(answer.split("\\|", -1))); }
    }
}
