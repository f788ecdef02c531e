// Stand-in for Floodgate's API: which players are Bedrock players, and their open forms, printed when sent
// and answered from the console.
package org.geysermc.floodgate.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.geysermc.cumulus.form.util.FormBuilder;
import org.geysermc.floodgate.api.player.FloodgatePlayer;

public final class FloodgateApi {
    private static FloodgateApi instance = new FloodgateApi(line -> {});
    private final Map<UUID, FloodgatePlayer> players = new HashMap<>();
    private final Map<UUID, FormBuilder<?, ?, ?>> forms = new HashMap<>();
    private final Consumer<String> out;

    public FloodgateApi(Consumer<String> out) {
        this.out = out;
        instance = this;
    }

    public static FloodgateApi getInstance() { return instance; }

    public void addPlayer(UUID id, FloodgatePlayer player) { players.put(id, player); }

    public void removePlayer(UUID id) {
        players.remove(id);
        forms.remove(id);
    }

    public boolean isFloodgatePlayer(UUID id) { return players.containsKey(id); }

    public FloodgatePlayer getPlayer(UUID id) { return players.get(id); }

    /** Shows the form, replacing any open one, and prints it as the player sees it. */
    public boolean sendForm(UUID id, FormBuilder<?, ?, ?> form) {
        if (!players.containsKey(id)) return false;
        forms.put(id, form);
        String name = "[" + players.get(id).getUsername() + "] ";
        form.describe().forEach(line -> out.accept(name + line));
        return true;
    }

    /** Answers the player's open form; "close" drops it unanswered. Returns an error text, or null. */
    public String answer(UUID id, String answer) {
        FormBuilder<?, ?, ?> form = forms.get(id);
        if (form == null) return "no open form";
        // Closing calls no handler here, and invalid answers keep the form open; Cumulus also has
        // closed and invalid result handlers, which this stub never runs.
        if (answer.equals("close")) {
            forms.remove(id);
            return null;
        }
        if (!form.accepts(answer)) return "invalid answer for this form";
        forms.remove(id);
        form.answer(answer);
        return null;
    }
}
