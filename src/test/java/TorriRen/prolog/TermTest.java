/*
 * Tests the term and goal layer through a bare Program used as a parser: printing terms, parsing
 * goals and arithmetic, bracket helpers, unification with and without the occurs check,
 * evaluation, substitutions, and rules with their predicates. Several tests bind variables through
 * unify, then read results through printString, lastUnified or solveArithmetic.
 */
package TorriRen.prolog;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;

public class TermTest {
    private final Program program=new Program();

    private Goal goal(String text){
        return program.parseGoal(text);
    }

    @Test
    public void parsesAndPrintsTerms(){
        assertEquals("f(a, g(X, b), [1, 2])", new Term("f(a, g(X, b), [1, 2])").toString());
        assertEquals("[H | T]", new Term("[H|T]").toString());
        // A tail that is not a list prints as one more element.
        assertEquals("[a, b]", new Term("[a|b]").toString());
        assertEquals("[]", new Term("[]").toString());
        assertEquals("X = Y", new Term("X = Y").toString());
        assertEquals(Term.C_VARIABLE, new Term("_x").getType());
        assertEquals(Term.C_CONSTANT, new Term("42").getType());
        // toString keeps the variable's name, while printString follows its binding.
        Term x=new Term("X");
        x.unify(new Term("b"),false);
        assertEquals("X", x.toString());
        assertEquals("b", x.printString());
    }

    @Test
    public void equalsComparesFunctorsByNameArityAndType(){
        assertTrue(new Term("f(b)").equals(new Term("f(b)")));
        assertTrue(new Term("[a]").equals(new Term("[a]")));
        assertFalse(new Term("f(b)").equals(new Term("g(b)")));
        assertFalse(new Term("f(b)").equals(new Term("f(b, c)")));
    }

    @Test
    public void parsesGoals(){
        // Traced: " is " splits the goal, then parseExpression splits at the last top-level minus,
        // then the plus, then the star, giving (3+(4*2))-sqrt(16) = 11 - 4 = 7.
        Goal is=goal("X is 3 + 4 * 2 - sqrt(16)");
        assertEquals(Predicate.IS, is.getPredicate().getType());
        assertEquals("X is ((3+(4*2))-sqrt(16))", is.toString());
        assertEquals(7.0, is.terms[1].solveArithmetic(), 0);
        // " mod " is found at its leading space, place 3 of "*+. -/", giving code 773, and its
        // five characters are skipped; 7 mod 3 = 1.
        assertEquals(1.0, goal("Y is 7 mod 3").terms[1].solveArithmetic(), 0);
        // The plus sits inside brackets, so the split is at the star and (1 + 2) is then
        // unwrapped: 3 * 3 = 9.
        assertEquals(9.0, goal("Z is (1 + 2) * 3").terms[1].solveArithmetic(), 0);
        // Splitting at the last slash groups left to right: (8/2)/2 = 2, not 8/(2/2) = 8.
        assertEquals(2.0, goal("Z is 8 / 2 / 2").terms[1].solveArithmetic(), 0);
        // A minus splits only after the first character, since parseExpression requires i>0.
        assertEquals(-1.0, goal("Z is 1 - 2").terms[1].solveArithmetic(), 0);
        Goal on=goal("on(a, b)");
        assertEquals("on/2", on.getPredicate().toString());
        assertEquals("on(a, b)", on.toString());
        Goal handempty=goal("handempty");
        assertEquals(0, handempty.getPredicate().getArity());
        assertEquals("handempty", handempty.toString());
        assertNull(goal(""));
        assertNull(goal("on(a, b"));
    }

    @Test
    public void parsesEachBuiltInOperator(){
        String[] ops={"=<", ">=", "<", ">", "=\\=", "\\=", "is", "="};
        for (int i=0; i<ops.length; i++){
            // Search order matters: in "A =\= 2" the longer =\= is tried before \=, which would
            // split after "A ="; the " is " entry prints trimmed, so each operator round-trips.
            Goal g=goal("A " + ops[i] + " 2");
            assertEquals(ops[i], Predicate.LESS_OR_EQUAL+i, g.getPredicate().getType());
            assertEquals("A " + ops[i] + " 2", g.toString());
        }
    }

    @Test
    public void bracketHelpers(){
        // Starting at the opening bracket at index 1, the inner g(a) closes first, so the match is
        // the final bracket at 9.
        assertEquals(9, program.findNextRight(1, "f(g(a), b)"));
        assertEquals(-1, program.findNextRight(0, "(a"));
        assertEquals(4, program.findNextRightSquare(0, "[[a]]"));
        assertTrue(program.matchBrackets("f([a], (b))"));
        // A closer must match the latest opener; the extra ) in the last case fails before the
        // trailing ( is reached.
        assertFalse(program.matchBrackets("f([a)]"));
        assertFalse(program.matchBrackets("f(a))("));
    }

    @Test
    public void unifiesTerms(){
        Term t=new Term("f(X, b, [H|T])");
        assertTrue(t.canunify(new Term("f(a, Y, [1, 2, 3])"), false));
        assertNotNull(t.unify(new Term("f(a, Y, [1, 2, 3])"), false));
        // getVariables returns every leaf, constants included, so index 2 is H and 3 is T, bound
        // to 1 and [2, 3].
        ArrayList<Term> vars=t.getVariables();
        assertEquals("a", vars.get(0).lastUnified().toString());
        assertEquals("1", vars.get(2).lastUnified().toString());
        assertEquals("[2, 3]", vars.get(3).lastUnified().toString());
        assertEquals("f(a, b, [1, 2, 3])", t.lastUnified().toString());
        assertEquals("f(a, b, [1, 2, 3])", t.fixTerms2().toString());
        assertEquals("a", vars.get(0).fixTerms().toString());
        t.clearUnified();
        assertNull(vars.get(0).getUnifiedWith());

        assertNull(new Term("a").unify(new Term("b"), false));
        assertFalse(new Term("a").canunify(new Term("b"), false));
        assertNotNull(new Term("2").unify(new Term("2.0"), false));
        assertNull(new Term("f(a)").unify(new Term("g(a)"), false));
        // Built-in functors such as sqrt match on type code.
        assertNotNull(new Term("sqrt(X)").unify(new Term("sqrt(4)"), false));
        assertNull(new Term("[a|T]").unify(new Term("[a|b]").getTerms()[1].getTerms()[0], false));
    }

    @Test
    public void occursCheck(){
        // X lies inside f(X): without the occurs check the binding is made; after clearing, the
        // check refuses it.
        Term f=new Term("f(X)");
        Term x=f.getTerms()[0];
        assertNotNull(x.unify(f, false));
        x.clearUnified();
        assertNull(x.unify(f, true));
        assertFalse(x.canunify(f, true));
    }

    @Test
    public void unifiesGoals(){
        Goal g=goal("on(X, b)");
        assertNotNull(g.unify(goal("on(a, b)"), false));
        assertEquals("on(a, b)", g.printString());
        assertNull(goal("on(a, b)").unify(goal("clear(a)"), false));
        assertNull(goal("on(a, b)").unify(goal("on(a, c)"), false));
    }

    @Test
    public void evaluatesArithmetic(){
        assertEquals(5.0, new Term("abs(-5)").solveArithmetic(), 0);
        assertEquals(16.0, new Term("square(4)").solveArithmetic(), 0);
        assertEquals(1.0, new Term("cos(0)").solveArithmetic(), 0);
        assertEquals(0.0, new Term("sin(0)").solveArithmetic(), 0);
        assertEquals(0.0, new Term("acos(1)").solveArithmetic(), 0);
        // An unbound variable or a non-number atom evaluates to null.
        assertNull(goal("Z is X + 1").terms[1].solveArithmetic());
        assertNull(new Term("foo").solveArithmetic());
        Goal g=goal("Z is X * 2");
        // Binding X inside the parsed expression makes it evaluable: 3 * 2 = 6.
        g.terms[1].getTerms()[0].unify(new Term("3"), false);
        assertEquals(6.0, g.terms[1].solveArithmetic(), 0);
    }

    @Test
    public void appliesSubstitutions(){
        ArrayList subs=new ArrayList(Arrays.asList(new Substitution(new Term("X"), new Term("s(Y)")),
                new Substitution(new Term("Y"), new Term("0"))));
        // With the flag true, results are substituted again, so X becomes s(Y) then s(0); with
        // false X stops at s(Y).
        assertEquals("g(s(0), 0)", new Term("g(X, Y)").applySubs(subs, true).toString());
        assertEquals("g(s(Y), 0)", new Term("g(X, Y)").applySubs(subs, false).toString());
        assertEquals("g(s(0), 0)", new Term("g(X, Y)").applySubs(new Term("g(X, Y)"), subs).toString());
        assertEquals("on(s(0), 0)", goal("on(X, Y)").applySubs(subs).toString());
        Rule r=new Rule(goal("p(X)"), new ArrayList(Arrays.asList(goal("q(X, Y)"))));
        assertEquals("p(s(0)) < - q(s(0), 0).", r.applySubs(subs).toString());
    }

    @Test
    public void rulesAndPredicates(){
        Goal head=goal("grandparent(X, Z)");
        Rule r=new Rule(head, new ArrayList(Arrays.asList(goal("parent(X, Y)"), goal("parent(Y, Z)"))));
        // Leaves come head first, then body; the same variable in head and body is one Term
        // object, so X sits at 0 and 2, Y at 3 and 4.
        ArrayList vars=r.getVariables();
        assertSame(vars.get(0), vars.get(2));
        assertSame(vars.get(3), vars.get(4));
        assertEquals("grandparent(X, Z) < - parent(X, Y) & parent(Y, Z).", r.toString());

        Rule renamed=r.rename(new ArrayList(Arrays.asList("Y")));
        assertEquals("grandparent(X, Z) < - parent(X, Y_0) & parent(Y_0, Z).", renamed.toString());
        assertNotNull(goal("grandparent(ann, W)").unify(renamed.ruleHead(), false));
        // After the query unifies with the renamed head, applyUnification returns the body with
        // bindings applied and derivedFrom set to the renamed rule.
        ArrayList body=renamed.applyUnification();
        assertEquals("[parent(ann, Y_0), parent(Y_0, W)]", body.toString());
        assertSame(renamed, ((Goal)body.get(0)).derivedFrom);

        Predicate p=head.getPredicate();
        // addRule accepts r once; offering it again through an equal predicate is refused.
        assertTrue(p.addRule(r));
        assertFalse(goal("grandparent(a, b)").getPredicate().addRule(r));
        assertEquals(1, p.getNumRules());
        assertTrue(p.equals(goal("grandparent(a, b)").getPredicate()));
        assertTrue(goal("A = 1").getPredicate().equals(goal("B = f(c)").getPredicate()));
        assertFalse(goal("A = 1").getPredicate().equals(goal("A is 1").getPredicate()));

        // Program.reset resets each predicate's rules, which returns varCounter to 0.
        r.varCounter=3;
        Program prog=new Program();
        prog.predicates.add(p);
        prog.reset();
        assertEquals(0, r.varCounter);
    }
}
