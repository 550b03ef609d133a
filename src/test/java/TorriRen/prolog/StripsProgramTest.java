/*
 * Tests StripsProgram on the blocks domain in examples/blocks.txt, with each test starting from
 * that domain and WORLD as a freshly reset initial world. The tests cover the printed domain,
 * parse errors, checking facts against the world, applying actions, substituting into a rule and
 * the output of Example.main.
 */
package TorriRen.prolog;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;

public class StripsProgramTest {
    private static final String MOVE="move(X, Y, Z)\npreconditions: [on(X, Y), clear(X), clear(Z)]\n"
            + "add list: [on(X, Z), clear(Y)]\ndelete list: [clear(Z), on(X, Y)].\n";
    private static final String WORLD="[on(a, table), on(b, table), clear(a), clear(b), clear(table)]";
    private StripsProgram program;

    @Before
    public void setUp() throws Exception {
        program=new StripsProgram();
        assertEquals("", program.parse(new String(Files.readAllBytes(Paths.get("examples/blocks.txt")))));
        program.initWorld=program.parseList(WORLD);
        program.reset();
    }

    private StripsRule rule(String name, int arity){
        return (StripsRule)(program.predContains(name, arity).getRules().get(0));
    }

    @Test
    public void parsesDomain(){
        // textRep prints the delete list before the add list, the reverse of MOVE's order, and
        // ends each rule with a full stop.
        assertEquals("move(X, Y, Z)\npreconditions: [on(X, Y), clear(X), clear(Z)]\n"
                + "delete list: [clear(Z), on(X, Y)]\nadd list: [on(X, Z), clear(Y)].\n"
                + "stack(X, Y)\npreconditions: [holding(X), clear(Y)]\n"
                + "delete list: []\nadd list: [on(X, Y), handempty].\n", program.textRep());
        // Lookup keys on arity as well: move/2 is absent although move/3 exists.
        assertNull(program.predContains("move", 2));
        // Goals in a rule's add list share the program's predicate object rather than holding a
        // copy.
        assertSame(program.predContains("on", 2), ((Goal)rule("stack", 2).getAddList().get(0)).getPredicate());
        assertEquals(0, program.parseList("[]").size());
        assertEquals("Unexpected end of file", program.parse("move(X)\npreconditions: [a]"));
    }

    @Test
    public void reportsErrors(){
        assertEquals("Missing preconditions",
                program.parse("move(X, Y, Z)\nadd list: [on(X, Z)]\ndelete list: [clear(Z)].\n"));
        // Dropping the bracket after on(X, Z leaves the add list unbalanced.
        assertEquals("Mismatched parentheses", program.parseStripsRule(MOVE.replace("[on(X, Z),", "[on(X, Z,")));
        assertEquals("Missing add list", program.parseStripsRule(MOVE.replace("add", "plus")));
        assertEquals("Missing delete list", program.parseStripsRule(MOVE.replace("delete", "del")));
        // Once MOVE follows the rule that lacked preconditions, parsing reports nothing and move/3
        // holds exactly one rule.
        assertEquals("", program.parse("move(X, Y, Z)\nadd list: [on(X, Z)]\ndelete list: [clear(Z)].\n\n" + MOVE));
        assertEquals(1, program.predContains("move", 3).getNumRules());
    }

    @Test
    public void checksFacts(){
        assertTrue(program.holds(program.parseGoal("on(a, table)")));
        assertFalse(program.holds(program.parseGoal("on(a, b)")));
        // canHold binds W to the first fitting fact, on(a, table), and printString shows the
        // binding; no fact matches on(W, c).
        Goal g=program.parseGoal("on(W, table)");
        assertTrue(program.canHold(g));
        assertEquals("on(a, table)", g.printString());
        assertFalse(program.canHold(program.parseGoal("on(W, c)")));
        ArrayList goals=program.parseList("[clear(a), on(a, b), clear(b)]");
        // checkHolds removes, in place, each goal already true in the world.
        program.checkHolds(goals);
        assertEquals("[on(a, b)]", goals.toString());
    }

    @Test
    public void appliesActions(){
        StripsRule move=rule("move", 3);
        Goal g=program.parseGoal("move(a, table, b)");
        // Traced: deleting clear(b) and on(a, table) from WORLD leaves three facts, and the add
        // list is appended, so clear(table) now appears twice.
        assertEquals("[on(a, table), clear(a), clear(b)]", program.achieveGoal(g, move).toString());
        assertEquals("[on(b, table), clear(a), clear(table), on(a, b), clear(table)]", program.world.toString());
        assertEquals(Arrays.asList(move), g.usedRules);

        StripsRule renamed=move.rename(new ArrayList());
        // Preconditions come back even though clear(b) is absent from the world, so achieveGoal
        // does not test them against it here.
        assertEquals("[on(b, table), clear(b), clear(a)]",
                program.achieveGoal(program.parseGoal("move(b, table, a)"), renamed).toString());
        assertEquals("[clear(table), on(a, b), clear(table), on(b, a), clear(table)]", program.world.toString());
        // A goal whose predicate differs from the rule's head yields null.
        assertNull(program.achieveGoal(program.parseGoal("stack(a, b)"), move));

        // reset restores the world to initWorld, undoing both actions.
        program.reset();
        assertEquals(WORLD, program.world.toString());
    }

    @Test
    public void appliesSubstitutionsToRule(){
        ArrayList subs=new ArrayList(Arrays.asList(new Substitution(new Term("X"), new Term("a"))));
        assertEquals("move(a, Y, Z)\npreconditions: [on(a, Y), clear(a), clear(Z)]\n"
                + "delete list: [clear(Z), on(a, Y)]\nadd list: [on(a, Z), clear(Y)].\n",
                rule("move", 3).applySubs(subs).toString());
    }

    @Test
    public void exampleRunsActions() throws Exception {
        PrintStream out=System.out;
        ByteArrayOutputStream buffer=new ByteArrayOutputStream();
        // Output is captured, and System.out is restored in finally even when main throws.
        System.setOut(new PrintStream(buffer));
        try {
            Example.main(new String[]{"examples/blocks.txt", WORLD, "move(a, table, b)", "stack(a, b, c)"});
        } finally {
            System.setOut(out);
        }
        // Only the end is checked, after the domain and initial world; stack(a, b, c) has arity 3,
        // so no predicate is found.
        assertTrue(buffer.toString(), buffer.toString().endsWith("move(a, table, b)\npreconditions: [on(a, table), clear(a), clear(b)]\n"
                + "world: [on(b, table), clear(a), clear(table), on(a, b), clear(table)]\nstack(a, b, c): no rule matches\n"));
    }
}
