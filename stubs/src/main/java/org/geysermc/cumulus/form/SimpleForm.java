// Stand-in for Cumulus's simple form: content and buttons; the answer is a button number.
package org.geysermc.cumulus.form;

import org.geysermc.cumulus.form.util.FormBuilder;

public final class SimpleForm {
    private SimpleForm() {}

    public static Builder builder() { return new Builder(); }

    /**
     * The response holds just the index; Cumulus's SimpleFormResponse also offers the clicked
     * button itself.
     */
    public record Response(int clickedButtonId) {}

    public static final class Builder extends FormBuilder<Builder, SimpleForm, Response> {
        Builder() { super("simple"); }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder button(String text) {
            elements.add("[" + text + "]");
            return this;
        }

        @Override
        public boolean accepts(String answer) { return answer.matches("\\d{1,3}") && Integer.parseInt(answer) < elements.size(); }

        @Override
        protected Response response(String answer) { return new Response(Integer.parseInt(answer)); }
    }
}
