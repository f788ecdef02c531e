// Stand-in for Cumulus's form builders: title, content and elements, printed in answer order, and a typed
// answer turned into the form's response for its handler.
package org.geysermc.cumulus.form.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public abstract class FormBuilder<B extends FormBuilder<B, F, R>, F, R> {
    private final String type;
    private String title = "";
    protected String content;
    protected final List<String> elements = new ArrayList<>();
    private Consumer<R> handler;

    protected FormBuilder(String type) { this.type = type; }

    @SuppressWarnings("unchecked")
    public B title(String title) {
        this.title = title;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B validResultHandler(Consumer<R> handler) {
        this.handler = handler;
        return (B) this;
    }

    public List<String> describe() {
        List<String> lines = new ArrayList<>(List.of("form " + type + ": " + title));
        if (content != null) content.lines().forEach(line -> lines.add("  " + line));
        for (int i = 0; i < elements.size(); i++) lines.add("  " + i + ": " + elements.get(i));
        return lines;
    }

    /** Whether the typed answer fits this form. */
    public abstract boolean accepts(String answer);

    protected abstract R response(String answer);

    public void answer(String answer) {
        if (handler != null) handler.accept(response(answer));
    }
}
