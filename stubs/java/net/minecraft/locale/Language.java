// Stand-in for Minecraft's Language: the en_us translations of every assets/*/lang/en_us.json on
// the class path, read with Gson.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public final class Language {
    private static Language instance;
    private final Map<String, String> translations;

    private Language(Map<String, String> translations) {
        this.translations = translations;
    }

    /**
     * Loaded once, on first call, and never replaced; in Minecraft the client injects a new
     * instance when the language changes.
     */
    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language(load());
        return instance;
    }

    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return translations.containsKey(key);
    }

    private static Map<String, String> load() {
        Map<String, String> result = new HashMap<>();
        try {
            Enumeration<URL> roots = Thread.currentThread().getContextClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                FileSystem jar = root.getProtocol().equals("jar")
                        ? FileSystems.newFileSystem(Path.of(root.getPath().substring(5, root.getPath().indexOf('!'))))
                        : null;
                Path assets = jar == null ? Path.of(root.toURI()) : jar.getPath("assets");
                try (Stream<Path> namespaces = Files.list(assets)) {
                    for (Path file : namespaces.map(dir -> dir.resolve("lang/en_us.json")).filter(Files::exists).toList()) {
                        try (InputStream input = Files.newInputStream(file)) {
                            Map<String, String> entries = new Gson().fromJson(
                                    new InputStreamReader(input, StandardCharsets.UTF_8),
                                    new TypeToken<Map<String, String>>() { }.getType());
                            // All namespaces are merged, later files overwriting earlier keys;
                            // Minecraft reads only the chosen language's files, over en_us.
                            result.putAll(entries);
                        }
                    }
                }
                if (jar != null) jar.close();
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (java.net.URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
        return result;
    }
}
