/*
 * Compiles script text once into a tree of lambdas and then runs its procedures on request.
 * loadScript splits the text into tokens, and a recursive-descent parser walks them with the
 * shared cursor t/p, filling procs, ext and globals. Any failure while loading leaves no
 * procedures, so later calls do nothing. runVM first gives each declared global its start value if
 * the repository lacks it, then runs the procedure with a fresh map of locals. At run time a name
 * resolves to a local, then to a host variable through IExtReadWriterVM, then to a global in the
 * repository.
 */
package ru.zenrenix.www.script;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ru.zenrenix.www.interfaces.IExtReadWriterVM;
import ru.zenrenix.www.utils.Logger;

/*
 * Runs the scripts TM sends as text: tariffs (and market tariffs), shift tariffs, sound play rules.
 * The app calls procedures by name (runVM): InitCalc, ResetCalc, StepCalc, StepCalcStop, WaitCalc, MovingCalc,
 * StartStop, EndStop, TermCalc, PrintCheck, ButtonClick, SelectTariff, Execute; a missing procedure does nothing.
 *
 * Script language (keywords and names are case-insensitive):
 *   // comment to the end of the line
 *   int A = 1, B;  float Km = 0.5;  string S = "text";   global variables: kept in the VMListRepository,
 *                                                        so they survive the taximeter's save/load
 *   ext float Sum;                    variable of the host (IExtReadWriterVM): name "Sum", section ""
 *   ext float Km "Const" "KmPrice";   the same in section "Const" under the host name "KmPrice"
 *   proc StepCalc() { ... }           procedure
 * Statements: int/float/string declarations (local inside a procedure), Name = expr;  Name();  (call a procedure)
 *   if (expr) statement [else statement]   while (expr) statement   { statements }   return;
 *   log expr;   (writes the text to the host name "Log", section "", and marks the taximeter log as used)
 * Expressions: 12, 1.5, "text", names, ( ), unary - and !, * / %, + - (+ joins text when one side is a string),
 *   < <= > >= == != (give 1 or 0), && || (short-cut); int op int stays int, with a float it gives float;
 *   0, 0.0 and "" are false. Functions: int(x) float(x) str(x) round(x[, digits]) ceil(x) min(a, b) max(a, b).
 * Assignment keeps the type of the variable (float to int truncates, a number to string gives its text).
 */
public class ScriptManager {

    /**
     * Compiled expression, evaluated against the locals map of the running procedure call.
     */
    private interface Ex { Object ev(Map<String, Object> loc); }

    /**
     * Compiled statement; it reads and changes the same locals map as the rest of its procedure
     * call.
     */
    private interface St { void run(Map<String, Object> loc); }

    /**
     * Thrown by return to unwind to the nearest procedure call; with suppression and the stack
     * trace turned off, one shared instance (RET) can be thrown over and over.
     */
    private static final class Ret extends RuntimeException {
        Ret() { super(null, null, false, false); }
    }

    private static final Ret RET = new Ret();
    private static final List<String> TYPES = Arrays.asList("int", "float", "string");
    /**
     * Binary operators by precedence, lowest first: binary(0) parses ||, and each level takes its
     * operands from the next level, so a || b && c groups as a || (b && c) and 1 + 2 * 3 as 1 + (2
     * * 3).
     */
    private static final String[][] LEVELS = {{"||"}, {"&&"}, {"==", "!=", "<", "<=", ">", ">="}, {"+", "-"}, {"*", "/", "%"}};

    /**
     * Procedure bodies keyed by lower-cased name; a later proc with the same name replaces the
     * earlier one.
     */
    private final Map<String, St> procs = new HashMap<>();
    /**
     * Keyed by the lower-cased script name, while the host name keeps the case it was written in.
     */
    private final Map<String, String[]> ext = new HashMap<>();           // name -> type, section, host name
    /**
     * Kept in declaration order, which runVM follows, so an initializer may read globals declared
     * before it.
     */
    private final List<Object[]> globals = new ArrayList<>();            // name, type, initial value (Ex or null)
    /**
     * Holds global values; clearInfo swaps in a new empty one, so a repository set earlier is no
     * longer used after that.
     */
    private VMListRepository rep = new VMListRepository();
    private IExtReadWriterVM extRW;
    private boolean useTaximeterLog;

    /**
     * Token list and cursor of the parser, set only during loadScript; t is dropped afterwards.
     */
    private List<String> t;
    private int p;

    public void setExtReadWriter(IExtReadWriterVM extReadWriter) {
        extRW = extReadWriter;
    }

    public void setListRepository(VMListRepository listRepository) {
        // A null argument gives an empty repository, so read and assign never meet a null one.
        rep = listRepository != null ? listRepository : new VMListRepository();
    }

    public boolean isUseTaximeterLog() {
        return useTaximeterLog;
    }

    /** Forgets the run state; with clearScript also the loaded script. */
    public synchronized void clearInfo(boolean clearScript) {
        // With an empty repository every global gets its start value again on the next runVM.
        rep = new VMListRepository();
        useTaximeterLog = false;
        if (clearScript) {
            procs.clear();
            ext.clear();
            globals.clear();
        }
    }

    /**
     * Replaces the whole script: old procedures, host variables and globals are dropped before
     * parsing, but values already stored in the repository are not touched and keep their old
     * values.
     */
    public synchronized void loadScript(byte[] script, String charsetName) {
        procs.clear();
        ext.clear();
        globals.clear();
        try {
            // The charset name goes to new String, so an unknown charset fails here and is handled
            // like a syntax error.
            t = lex(new String(script, charsetName));
            p = 0;
            while (p < t.size()) topLevel();
        } catch (Exception e) {
            Logger.error(e);
            // Only procedures are cleared, so after a failed load runVM finds nothing to run; host
            // variables and globals parsed before the error stay registered.
            procs.clear();
        } finally {
            t = null;
        }
    }

    public synchronized void runVM(String name) {
        // Names are looked up lower-cased, so StepCalc and stepcalc find the same proc; an unknown
        // name returns without initializing any global.
        St proc = procs.get(name.toLowerCase(Locale.ROOT));
        if (proc == null) return;
        try {
            for (Object[] g : globals) {
                // Only missing globals are initialized, so values left by earlier runs or loaded
                // with the repository survive; e.g. int A = 1, B = A + 1; stores A = 1 first, so
                // B's initializer reads it and B becomes 2.
                if (!rep.vars.containsKey((String) g[0])) {
                    rep.vars.put((String) g[0], g[2] == null ? zero((String) g[1]) : conv(((Ex) g[2]).ev(new HashMap<>()), (String) g[1]));
                }
            }
            // A fresh map per call, so locals never outlive one procedure run.
            proc.run(new HashMap<>());
        } catch (Ret ignored) {
        } catch (Exception e) {
            // A run-time error such as an unknown name, an int division by zero or a missing
            // function argument stops the procedure here; assignments already made stay in effect.
            Logger.error(e);
        }
    }

    // ---------- lexer ----------

    private static List<String> lex(String s) {
        // Splits the text into tokens: names, numbers, string literals and operators. A string
        // literal keeps its opening quote but not its closing one. Whitespace, a byte-order mark
        // and // comments produce no token.
        List<String> r = new ArrayList<>();
        int i = 0, n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            int j = i + 1;
            if (Character.isWhitespace(c) || c == '\uFEFF') { i++; continue; }
            if (s.startsWith("//", i)) {
                while (j < n && s.charAt(j) != '\n') j++;
            } else if (Character.isLetter(c) || c == '_') {
                while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_')) j++;
                r.add(s.substring(i, j));
            } else if (Character.isDigit(c)) {
                while (j < n && (Character.isDigit(s.charAt(j)) || s.charAt(j) == '.')) j++;
                // Digits and dots are taken together, so 1.5 is one token and primary later picks
                // int or float by the dot.
                r.add(s.substring(i, j));
            } else if (c == '"') {
                // The opening quote marks the token as a literal for primary and for the ext
                // section and host names, which strip it with substring(1).
                StringBuilder b = new StringBuilder("\"");
                for (; j < n && s.charAt(j) != '"'; j++) {
                    char d = s.charAt(j);
                    // A backslash followed by n gives a newline; any other escaped character is
                    // taken as is, so a backslash before a quote puts the quote into the text
                    // instead of ending it.
                    if (d == '\\' && j + 1 < n) d = s.charAt(++j) == 'n' ? '\n' : s.charAt(j);
                    b.append(d);
                }
                // j points at the closing quote and the increment steps past it; reaching the end
                // of the text first means the quote was never closed.
                if (j++ >= n) throw new IllegalArgumentException("script: unclosed string");
                r.add(b.toString());
            } else {
                // Two-character operators from this list become one token, so <= reaches the
                // parser whole; any other character, such as a lone = or (, is a token of its own.
                if (j < n && Arrays.asList("<=", ">=", "!=", "&&", "||", "==").contains(s.substring(i, j + 1))) j++;
                r.add(s.substring(i, j));
            }
            i = j;
        }
        return r;
    }

    // ---------- parser ----------

    private String peek() {
        // At the end of the tokens peek gives an empty string, so is() is false there and the
        // loops waiting for } or ) fall through to next(), which throws instead of looping
        // forever.
        return p < t.size() ? t.get(p) : "";
    }

    private boolean is(String word) {
        // The comparison ignores case, which is what lets keywords such as PROC or If match.
        return peek().equalsIgnoreCase(word);
    }

    private String next() {
        if (p >= t.size()) throw new IllegalArgumentException("script: unexpected end");
        return t.get(p++);
    }

    private void expect(String word) {
        String s = next();
        if (!s.equalsIgnoreCase(word)) throw new IllegalArgumentException("script: '" + word + "' expected, got '" + s + "' at token " + p);
    }

    private String name() {
        String s = next();
        // Only the first character is checked; the lexer already limits name tokens to letters,
        // digits and underscores.
        if (!Character.isLetter(s.charAt(0)) && s.charAt(0) != '_') throw new IllegalArgumentException("script: name expected, got '" + s + "'");
        return s;
    }

    private void topLevel() {
        if (is("proc")) {
            next();
            // Stored lower-cased to match the lower-cased lookups in runVM and in call statements.
            String n = name().toLowerCase(Locale.ROOT);
            expect("(");
            expect(")");
            // The body is a single statement, usually a { } block.
            procs.put(n, statement());
        } else if (is("ext")) {
            next();
            String type = type(), n = name(), section = "", host = n;
            // An optional first string is the section and an optional second one the host name;
            // without them the section is empty and the host name is the name as written.
            if (peek().startsWith("\"")) section = next().substring(1);
            if (peek().startsWith("\"")) host = next().substring(1);
            expect(";");
            ext.put(n.toLowerCase(Locale.ROOT), new String[]{type, section, host});
        } else {
            // Anything else at top level must be a global declaration; its initializer is parsed
            // now but only evaluated in runVM.
            String type = type();
            do {
                String n = name().toLowerCase(Locale.ROOT);
                Ex init = null;
                if (is("=")) { next(); init = expr(); }
                // A name declared twice is added twice; runVM initializes it from the first entry
                // and skips the second, since the name is then present.
                globals.add(new Object[]{n, type, init});
            } while (is(",") && next() != null);
            expect(";");
        }
    }

    private String type() {
        String s = next().toLowerCase(Locale.ROOT);
        if (!TYPES.contains(s)) throw new IllegalArgumentException("script: type expected, got '" + s + "'");
        return s;
    }

    private St statement() {
        // A block runs its statements on the same locals map, so a local declared inside it stays
        // visible after the closing brace until the procedure call ends.
        if (is("{")) {
            next();
            List<St> list = new ArrayList<>();
            while (!is("}")) list.add(statement());
            next();
            return loc -> { for (St st : list) st.run(loc); };
        }
        if (is("if")) {
            next();
            Ex cond = paren();
            St then = statement(), other = null;
            // An else belongs to the innermost open if, because the nested statement() call sees
            // it first.
            if (is("else")) { next(); other = statement(); }
            // Copied into a final variable so the lambda can capture it.
            St el = other;
            return loc -> {
                if (truth(cond.ev(loc))) then.run(loc);
                else if (el != null) el.run(loc);
            };
        }
        if (is("while")) {
            next();
            Ex cond = paren();
            St body = statement();
            return loc -> { while (truth(cond.ev(loc))) body.run(loc); };
        }
        if (is("return")) {
            next();
            expect(";");
            // Unwinds to the catch in a call statement or in runVM, so return ends only the
            // current procedure.
            return loc -> { throw RET; };
        }
        if (is("log")) {
            next();
            Ex e = expr();
            expect(";");
            return loc -> {
                // Set before the host check, so isUseTaximeterLog reports true even when no host
                // is attached.
                useTaximeterLog = true;
                if (extRW != null) extRW.onWriteS("Log", "", str(e.ev(loc)));
            };
        }
        if (TYPES.contains(peek().toLowerCase(Locale.ROOT))) {
            String type = type();
            List<St> list = new ArrayList<>();
            do {
                String n = name().toLowerCase(Locale.ROOT);
                // A declaration without = gets its type's zero value: 0, 0.0 or an empty string.
                Ex init = is("=") && next() != null ? expr() : null;
                // Runs each time the statement is reached, so a local declared inside a while body
                // is reset on every pass.
                list.add(loc -> loc.put(n, init == null ? zero(type) : conv(init.ev(loc), type)));
            } while (is(",") && next() != null);
            expect(";");
            return loc -> { for (St st : list) st.run(loc); };
        }
        String n = name().toLowerCase(Locale.ROOT);
        // A name followed by ( is a procedure call statement; anything else must be an assignment.
        if (is("(")) {
            next();
            expect(")");
            expect(";");
            return loc -> {
                // Looked up at run time, so a procedure may call one defined later in the text; an
                // unknown one stops the whole runVM with an error.
                St proc = procs.get(n);
                if (proc == null) throw new IllegalStateException("script: no procedure " + n);
                try {
                    // The callee gets its own empty locals and cannot see the caller's.
                    proc.run(new HashMap<>());
                } catch (Ret ignored) {
                }
            };
        }
        expect("=");
        Ex e = expr();
        expect(";");
        return loc -> assign(loc, n, e.ev(loc));
    }

    private Ex paren() {
        expect("(");
        Ex e = expr();
        expect(")");
        return e;
    }

    private Ex expr() {
        return binary(0);
    }

    private Ex binary(int level) {
        if (level == LEVELS.length) return unary();
        Ex left = binary(level + 1);
        // Operators of the same level are applied left to right: 10 - 4 - 3 is (10 - 4) - 3 = 3.
        while (Arrays.asList(LEVELS[level]).contains(peek())) {
            String op = next();
            Ex l = left, r = binary(level + 1);
            // && and || evaluate the right side only when needed and give 1 or 0, never the
            // operand itself.
            if (op.equals("&&")) left = loc -> bool(truth(l.ev(loc)) && truth(r.ev(loc)));
            else if (op.equals("||")) left = loc -> bool(truth(l.ev(loc)) || truth(r.ev(loc)));
            else left = loc -> op(op, l.ev(loc), r.ev(loc));
        }
        return left;
    }

    private Ex unary() {
        if (is("-")) {
            next();
            Ex e = unary();
            // Negation is computed as 0 - x, so an int stays int, while a string takes the number
            // path: -"5" gives the float -5.0.
            return loc -> op("-", 0, e.ev(loc));
        }
        if (is("!")) {
            next();
            Ex e = unary();
            // Gives 1 or 0.
            return loc -> bool(!truth(e.ev(loc)));
        }
        return primary();
    }

    private Ex primary() {
        if (is("(")) return paren();
        String s = next();
        if (s.startsWith("\"")) {
            // The quote marker is removed here, leaving the literal text.
            String v = s.substring(1);
            return loc -> v;
        }
        if (Character.isDigit(s.charAt(0))) {
            // A dot makes a Float and no dot an Integer, so 2 and 2.0 start with different types;
            // a number too large for int fails the load.
            Object v = s.contains(".") ? (Object) Float.parseFloat(s) : (Object) Integer.parseInt(s);
            return loc -> v;
        }
        if (!Character.isLetter(s.charAt(0)) && s.charAt(0) != '_') throw new IllegalArgumentException("script: unexpected '" + s + "'");
        String n = s.toLowerCase(Locale.ROOT);
        // A name without ( reads a variable, looked up only when the expression is evaluated.
        if (!is("(")) return loc -> read(loc, n);
        next();
        List<Ex> args = new ArrayList<>();
        // Arguments are comma-separated up to ), and an empty list is accepted.
        while (!is(")")) {
            args.add(expr());
            if (!is(")")) expect(",");
        }
        next();
        // Arguments are evaluated left to right on every evaluation and passed to the built-in
        // functions; procedures cannot be called inside expressions.
        return loc -> {
            Object[] a = new Object[args.size()];
            for (int i = 0; i < a.length; i++) a[i] = args.get(i).ev(loc);
            return call(n, a);
        };
    }

    // ---------- run time ----------

    private static Object call(String n, Object[] a) {
        // The name is already lower-case; an argument missing from a[] throws and stops the
        // procedure in runVM.
        switch (n) {
            case "int": return conv(a[0], "int");
            case "float": return conv(a[0], "float");
            case "str": return str(a[0]);
            // ceil gives an int: ceil(2.1) is 3.
            case "ceil": return (int) Math.ceil(num(a[0]));
            case "round": {
                double k = Math.pow(10, a.length > 1 ? num(a[1]) : 0);
                // With a digits argument the result is a float rounded to that many places, e.g.
                // round(1.25, 1) rounds 12.5 to 13 and gives 1.3; without it the result is an int,
                // so round(2.5) is 3.
                return a.length > 1 ? (Object) (float) (Math.round(num(a[0]) * k) / k) : (Object) (int) Math.round(num(a[0]));
            }
            // min and max return the chosen argument itself, so its type is kept: min(3, 2.5) is
            // the float 2.5, and on a tie the first argument wins.
            case "min": return num(a[0]) <= num(a[1]) ? a[0] : a[1];
            case "max": return num(a[0]) >= num(a[1]) ? a[0] : a[1];
            default: throw new IllegalStateException("script: no function " + n);
        }
    }

    private Object read(Map<String, Object> loc, String n) {
        // Lookup order is locals, then host variables, then globals, so a local hides both and a
        // host variable hides a global of the same name.
        if (loc.containsKey(n)) return loc.get(n);
        String[] x = ext.get(n);
        if (x != null) {
            // Without a host the variable reads as its type's zero.
            if (extRW == null) return zero(x[0]);
            switch (x[0]) {
                case "int": return extRW.onReadI(x[2], x[1]);
                case "float": return extRW.onReadF(x[2], x[1]);
                // A null string from the host becomes an empty string.
                default: return str(extRW.onReadS(x[2], x[1]));
            }
        }
        if (rep.vars.containsKey(n)) return rep.vars.get(n);
        throw new IllegalStateException("script: no variable " + n);
    }

    /**
     * Same lookup order as read; a local or global keeps the type of its current value, so
     * assigning 2.7 to an int stores 2 and assigning 5 to a string stores "5".
     */
    private void assign(Map<String, Object> loc, String n, Object v) {
        String[] x = ext.get(n);
        if (loc.containsKey(n)) loc.put(n, conv(v, typeOf(loc.get(n))));
        else if (x != null) {
            // Writes to host variables are dropped when no host is attached.
            if (extRW == null) return;
            switch (x[0]) {
                case "int": extRW.onWriteI(x[2], x[1], (Integer) conv(v, "int")); break;
                case "float": extRW.onWriteF(x[2], x[1], (Float) conv(v, "float")); break;
                default: extRW.onWriteS(x[2], x[1], str(v));
            }
        } else if (rep.vars.containsKey(n)) rep.vars.put(n, conv(v, typeOf(rep.vars.get(n))));
        else throw new IllegalStateException("script: no variable " + n);
    }

    private static Object zero(String type) {
        return type.equals("string") ? "" : type.equals("int") ? (Object) 0 : (Object) 0f;
    }

    private static String typeOf(Object v) {
        // Anything that is neither Integer nor Float counts as a string.
        return v instanceof Integer ? "int" : v instanceof Float ? "float" : "string";
    }

    private static Object conv(Object v, String type) {
        switch (type) {
            // Float to int truncates toward zero, so -2.7 gives -2; text is first parsed as a
            // number, so "3.9" gives 3 and non-numeric text gives 0.
            case "int": return v instanceof String ? (int) num(v) : ((Number) v).intValue();
            case "float": return v instanceof String ? (float) num(v) : ((Number) v).floatValue();
            default: return str(v);
        }
    }

    private static double num(Object v) {
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            // Surrounding spaces are trimmed before parsing, and text that is not a number counts
            // as 0.
            return Double.parseDouble(((String) v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(Object v) {
        // null becomes an empty string.
        return v == null ? "" : v.toString();
    }

    /**
     * Package-visible because VMListRepository uses it for CalcByTaximeter. Any non-empty string
     * is true, even "0"; a number is true when it is not zero.
     */
    static boolean truth(Object v) {
        return v instanceof String ? !((String) v).isEmpty() : num(v) != 0;
    }

    private static Integer bool(boolean b) {
        return b ? 1 : 0;
    }

    private static Object op(String op, Object a, Object b) {
        // If either side is a string, + joins text ("a" + 1 gives "a1") and comparisons compare
        // the texts in dictionary order, so "10" < "9" gives 1; -, *, / and % still parse both
        // sides as numbers.
        boolean text = a instanceof String || b instanceof String;
        if (op.equals("+") && text) return str(a) + str(b);
        if (text && !"+-*/%".contains(op)) return cmp(op, str(a).compareTo(str(b)));
        // Two ints stay int: 7 / 2 is 3 and 7 % 2 is 1, and an int division or remainder by zero
        // throws, which stops the procedure.
        if (a instanceof Integer && b instanceof Integer) {
            int x = (Integer) a, y = (Integer) b;
            switch (op) {
                case "+": return x + y;
                case "-": return x - y;
                case "*": return x * y;
                case "/": return x / y;
                case "%": return x % y;
                default: return cmp(op, Integer.compare(x, y));
            }
        }
        // Any other mix works in float: 7 / 2.0 is 3.5, and a float division by zero gives
        // infinity or NaN rather than throwing.
        float x = (float) num(a), y = (float) num(b);
        switch (op) {
            case "+": return x + y;
            case "-": return x - y;
            case "*": return x * y;
            case "/": return x / y;
            case "%": return x % y;
            default: return cmp(op, x < y ? -1 : x > y ? 1 : 0);
        }
    }

    private static Integer cmp(String op, int c) {
        switch (op) {
            case "==": return bool(c == 0);
            case "!=": return bool(c != 0);
            case "<": return bool(c < 0);
            case "<=": return bool(c <= 0);
            case ">": return bool(c > 0);
            // The last branch serves >=, the only comparison operator left.
            default: return bool(c >= 0);
        }
    }
}
