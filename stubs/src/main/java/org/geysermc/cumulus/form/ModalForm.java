// Stand-in for Cumulus's modal form: content and two buttons; the answer is 0 (first) or 1 (second).
package org.geysermc.cumulus.form;

import org.geysermc.cumulus.form.util.FormBuilder;

public final class ModalForm {
    private ModalForm() {}

    public static Builder builder() { return new Builder(); }

    public record Response(boolean clickedFirst) {}

    public static final class Builder extends FormBuilder<Builder, ModalForm, Response> {
        Builder() { super("modal"); }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        /**
         * Each call inserts another front element; in Cumulus, button1 replaces the first button's
         * text instead.
         */
        public Builder button1(String text) {
            elements.add(0, "[" + text + "]");
            return this;
        }

        public Builder button2(String text) {
            elements.add("[" + text + "]");
            return this;
        }

        @Override
        public boolean accepts(String answer) { return answer.equals("0") || answer.equals("1"); }

        @Override
        protected Response response(String answer) { return new Response(answer.equals("0")); }
    }
}
