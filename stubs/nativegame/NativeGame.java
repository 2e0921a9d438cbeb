// Stand-in for the native game library (kudogames): the shadows beside this file take the calls
// that the Java side makes into the game. Each call is recorded with its arguments and the thread
// it came on, and printed; a call that returns a value answers what a run or a test set with
// setAnswer, or 0, "" or false.
package nativegame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NativeGame {
    public static final class Call {
        public final String name;
        public final List<Object> args;
        public final String thread;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = new ArrayList<Object>(Arrays.asList(args));
            this.thread = Thread.currentThread().getName();
        }

        @Override
        public String toString() {
            String shown = args.toString();
            return name + "(" + shown.substring(1, shown.length() - 1) + ") on " + thread;
        }
    }

    public static final List<Call> calls = new CopyOnWriteArrayList<Call>();
    private static final Map<String, Object> answers = new ConcurrentHashMap<String, Object>();

    public static void setAnswer(String name, Object value) {
        answers.put(name, value);
    }

    public static void reset() {
        calls.clear();
        answers.clear();
    }

    /** The calls made to the named native method, oldest first. */
    public static List<Call> callsTo(String name) {
        List<Call> found = new ArrayList<Call>();
        for (Call call : calls) {
            if (call.name.equals(name)) found.add(call);
        }
        return found;
    }

    static void record(String name, Object... args) {
        Call call = new Call(name, args);
        calls.add(call);
        System.out.println("native game: " + call);
    }

    @SuppressWarnings("unchecked")
    static <T> T answer(String name, T defaultValue, Object... args) {
        record(name, args);
        Object value = answers.get(name);
        return value == null ? defaultValue : (T) value;
    }
}
