// Stand-in for Minecraft's Component: literal or translated text with a style; translations come
// from the assets/<namespace>/lang/en_us.json files on the class path.
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;

public final class Component {
    private static final Pattern ENTRY = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static Map<String, String> language;

    private final String text;
    /** Null for literal text. */
    private final Object[] args;
    private Style style = Style.EMPTY;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    public Component withStyle(ChatFormatting format) {
        style = style.applyFormat(format);
        return this;
    }

    public Component withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public Style getStyle() {
        return style;
    }

    public Object[] getArgs() {
        return args == null ? new Object[0] : args.clone();
    }

    /** The text as the player reads it. */
    public String getString() {
        if (args == null) {
            return text;
        }
        Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
        // String.format fills in the arguments, so Java's format rules apply rather than the
        // game's own handling of %s and %1$s.
        return String.format(language().getOrDefault(text, text), shown);
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            Map<String, String> entries = new HashMap<>();
            try {
                for (URL assets : Collections.list(Component.class.getClassLoader().getResources("assets"))) {
                    // Lang files inside jars are skipped, so their keys show as they are; the game
                    // reads lang files from every resource pack.
                    if (!"file".equals(assets.getProtocol())) {
                        continue;
                    }
                    try (Stream<Path> namespaces = Files.list(Path.of(assets.toURI()))) {
                        for (Path lang : namespaces.map(n -> n.resolve("lang/en_us.json")).filter(Files::exists).toList()) {
                            Matcher m = ENTRY.matcher(Files.readString(lang));
                            while (m.find()) {
                                // Only \" is unescaped here, unlike the game's JSON parsing, so an
                                // escape such as \n stays two characters.
                                entries.put(m.group(1), m.group(2).replace("\\\"", "\""));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
            language = entries;
        }
        return language;
    }
}
