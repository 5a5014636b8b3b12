/* Stand-in for the host platform: a logger writing to stderr, {} placeholders filled in order. */
package kd.bos.logging;

/**
 * A logger.
 */
public class Log {

    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String message) {
        write("INFO", message);
    }

    public void info(String message, Object... args) {
        write("INFO", message, args);
    }

    public void warn(String message, Object... args) {
        write("WARN", message, args);
    }

    public void error(Throwable throwable) {
        write("ERROR", String.valueOf(throwable));
    }

    public void error(String message, Throwable throwable) {
        write("ERROR", message + " " + throwable);
    }

    public void error(String message, Object... args) {
        write("ERROR", message, args);
    }

    private void write(String level, String message, Object... args) {
        StringBuilder text = new StringBuilder();
        int from = 0;
        int arg = 0;
        for (int at = message.indexOf("{}"); at >= 0 && arg < args.length; at = message.indexOf("{}", from)) {
            text.append(message, from, at).append(args[arg++]);
            from = at + 2;
        }
        text.append(message.substring(from));
        for (; arg < args.length; arg++) {
            text.append(' ').append(args[arg]);
        }
        System.err.println(level + " " + name + " - " + text);
    }
}
