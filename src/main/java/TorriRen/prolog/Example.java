/*
 * Parses a STRIPS domain file, prints any parse message and the domain, loads the world from the
 * second argument, then applies each later argument as an action, printing the preconditions and
 * world from the first rule that applies.
 */
package TorriRen.prolog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * Parses a STRIPS domain, sets the world, and applies actions to it.
 * Usage: Example DOMAIN-FILE "[fact, ...]" ACTION...
 */
public class Example {
    public static void main(String[] args) throws Exception {
        StripsProgram program=new StripsProgram();
        String message=program.parse(new String(Files.readAllBytes(Paths.get(args[0]))));
        if (message.length()>0)
            System.out.println(message);
        System.out.println(program.textRep());
        program.initWorld=program.parseList(args[1]);
        program.reset();
        System.out.println("world: " + program.world);
        for (int i=2; i<args.length; i++){
            Goal g=program.parseGoal(args[i]);
            // An unparsable goal, or one naming no predicate of that name and arity, leaves p
            // null, so no rule is tried and the action is reported as unmatched.
            Predicate p=(g==null) ? null : program.predContains(g.getPredicate().getName(),g.getPredicate().getArity());
            ArrayList preconditions=null;
            for (int j=0; p!=null && preconditions==null && j<p.getNumRules(); j++){
                StripsRule r=(StripsRule)(p.getRules().get(j));
                // Clears bindings left on the rule by an earlier attempt, since a failed
                // unification keeps the bindings it made.
                r.clearUnified();
                preconditions=program.achieveGoal(g,r);
            }
            if (preconditions==null)
                System.out.println(args[i] + ": no rule matches");
            else
                System.out.println(args[i] + "\npreconditions: " + preconditions + "\nworld: " + program.world);
        }
    }
}
