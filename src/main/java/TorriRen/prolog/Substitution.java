/*
 * Holds a pair of Terms, printed as "first = second".
 */
package TorriRen.prolog;

public class Substitution {
    public Term first;
    public Term second;

    public Substitution(Term t1, Term t2){
        first=t1;
        second=t2;
    }
    
    public String toString(){
        return first.toString()+ " = " + second.toString();
    }
}
