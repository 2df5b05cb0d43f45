package com.miratra.norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import norterex.SettingsModel;
import norterex.SettingsStore;

/**
 * Adds a diff or conflict solver tool to tools.yml. Arguments: {@code diff|conflict NAME COMMAND [ARGUMENT...]};
 * an existing tool of the same kind and name is replaced. The entry is written as
 * {@code tools: - {type, name, command, arguments: [...]}}.
 */
public final class AddToolCommand
{
    private static final String USAGE = "usage: --add-tool diff|conflict NAME COMMAND [ARGUMENT...]";

    private List<String> arguments = Collections.emptyList();

    /**
     * Raw list: each element becomes text through String.valueOf, so a null element is kept as the
     * text "null", never as null.
     */
    public void setArguments(@NotNull List arguments)
    {
        this.arguments = new ArrayList<>();
        for (Object argument : arguments) {
            this.arguments.add(String.valueOf(argument));
        }
    }

    // Adds the tool to the settings (not yet written); false with a usage message for bad arguments.
    public boolean execute(@NotNull SettingsModel settings)
    {
        // Needs at least kind, name and command. The kind must be exactly "diff" or "conflict"
        // (case matters), and name and command must not be empty.
        if (arguments.size() < 3 || !("diff".equals(arguments.get(0)) || "conflict".equals(arguments.get(0)))
            || arguments.get(1).isEmpty() || arguments.get(2).isEmpty()) {
            System.err.println(USAGE);
            return false;
        }
        final String type = arguments.get(0);
        final String name = arguments.get(1);

        final Map<String, Object> tool = new LinkedHashMap<>();
        tool.put("type", type);
        tool.put("name", name);
        tool.put("command", arguments.get(2));
        // A copy, so the stored list does not view the argument list. With exactly three
        // arguments, subList(3, 3) gives an empty list.
        tool.put("arguments", new ArrayList<Object>(arguments.subList(3, arguments.size())));

        final SettingsStore store = settings.getStores().getToolStore();
        final List<Object> tools = new ArrayList<>();
        // Keeps every entry except a map of the same type and name, so adding again replaces
        // instead of duplicating. Non-map entries are kept, and the new tool goes last.
        for (Object entry : store.getList("tools")) {
            if (!(entry instanceof Map && type.equals(((Map)entry).get("type")) && name.equals(((Map)entry).get("name")))) {
                tools.add(entry);
            }
        }
        tools.add(tool);
        store.set("tools", tools);
        return true;
    }
}
