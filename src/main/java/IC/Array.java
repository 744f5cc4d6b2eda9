/*
 * Holds an array value as a Vector of nodes, built from a parsed comma list, a Java List, or a
 * slice or deep copy of another Array. Elements may still be unevaluated expressions: eval()
 * returns a new Array of evaluated elements, while immediate() evaluates them in place so later
 * writes land in this array. Indexed access is bounds-checked, the int, string and truth
 * conversions follow array rules, and compare() orders arrays element by element.
 */
package IC;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

// ------------------------------Array.java-------------------------------

public class Array extends Leaf {

    /**
     * getContents() and toList() hand out this vector itself, so changes made through them change
     * the array.
     */
    Vector<Node> contents;

    private Array() {
    }

    /**
     * Slice over the half-open range [ind1, ind2): for [a, b, c, d] with 1 and 3 the result holds
     * b and c, and equal limits give an empty array. Elements are shared with orig, not copied.
     */
    Array(Array orig, int ind1, int ind2) throws CompilerError {
        super(orig);
        if (ind1 < 0 || ind1 > ind2 || ind2 > orig.size()) {
            throw new EvalError(21, "Bad limits for array: [" + ind1 + ", " + ind2 + "], should be between 0 and " + (orig.size() - 1), this);
        }
        contents = new Vector<Node>(ind2 - ind1);

        for (int i = ind1; i < ind2; i++) {
            contents.add(orig.get(i));
        }
    }

    // ---------------------------------------------------------------------
    Array(Array orig) throws CompilerError 
    {
        // Every element is cast to Leaf and copied into a new vector, so orig must hold evaluated
        // leaves, and later changes to either element list do not reach the other.
        super(orig);
        contents = new Vector<Node>(orig.size());
        Iterator iter = orig.contents.iterator();
        while (iter.hasNext()) {
            contents.add(((Leaf) iter.next()).copy());
        }
    }
	// ---------------------------------------------------------------------

	Array(Input input) throws CompilerError {
		// Reads the elements up to ']' as one expression; vecFromTree then splits its top-level
		// commas.
		Node inside = new Expression(input, ']').child();
		contents = vecFromTree(inside);
	}
	// ---------------------------------------------------------------------

	Array(Node tree) {
		contents = vecFromTree(tree);
	}

	public Thingy getThingy() {
		return Program.curr().arrayClass();
	}
	// ---------------------------------------------------------------------

	public Array(List list) throws CompilerError {

		contents = new Vector<Node>(list.size());

		for (int i = 0; i < list.size(); i++) {
			Object o = list.get(i);
			Node n;
			if (o == null) {
				n = new Null(true);
			} else if (o instanceof String) {
				n = (Node) new Str((String) o);
			} else if (o instanceof Integer) {
				n = (Node) new Int(((Integer) (o)).intValue());
			} else if (o instanceof Node) {
				n = (Node) o;
			} else if (o instanceof List) {
				n = (Node) new Array((List) o);
			} else {
				n = (Node) (new Instance(o));
			}
			contents.add(n);
		}
	}

	/**
	 * Flattens a right-leaning chain of Comma nodes, e.g. Comma(a, Comma(b, c)) gives [a, b, c]; a
	 * null tree gives an empty vector and a single non-Comma node gives one element.
	 */
	private Vector<Node> vecFromTree(Node tree) {

		Vector<Node> contents = new Vector<Node>();

		if (tree == null) {
			return contents;
		}
		while (tree instanceof Comma) {
			Node child = ((Comma) tree).left;
			contents.add(child);
			tree = ((Comma) tree).right;
		}
		contents.add(tree);
		return contents;
	}

	// ---------------------------------------------------------------------

	public int size() {
		return contents.size();
	}

	public Vector<Node> getContents() {
		return contents;
	}

	void setContents(Vector<Node> v) {
		contents = v;
	}

	/**
	 * Replaces an existing slot only; valid indexes run from 0 to size()-1, so put never grows the
	 * array.
	 */
	public void put(int ind, Node item) throws CompilerError {
		if (ind < 0 || ind >= size()) {
			throw new EvalError(22, "Bad array size: " + ind);
		}
		contents.setElementAt(item, ind);
	}

	public Node get(int ind) throws CompilerError {
		if (ind < 0 || ind >= size()) {
			throw new EvalError(23, "Bad array size: " + ind);
		}
		return contents.get(ind);
	}

	// ---------------------------------------------------------------------
	public int toInt() throws CompilerError {
		// Empty converts to 0 and a single element to that element's int value, e.g. [7] gives 7;
		// longer arrays raise an error.
		if (size() == 0) {
			return 0;
		}
		if (size() == 1) {
			return this.get(0).eval().toInt();
		}
		throw new EvalError(24, "Cannot convert from array to int", this);
	}

	// ---------------------------------------------------------------------
	public String toStr() throws CompilerError {
		String ret;
		String comma;

		ret = "[";
		comma = "";
		for (int i = 0; i < size(); i++) {
			ret += comma + get(i).eval().toStr();
			comma = ", ";
		}
		return ret + "]";
	}

	// ---------------------------------------------------------------------

	public Object[] toArray() {
		return contents.toArray();
	}

	// ---------------------------------------------------------------------
	// returns the backing vector itself, not a copy
	// ---------------------------------------------------------------------

	public List<Node> toList() {
		return contents;
	}

	// ---------------------------------------------------------------------
	public boolean isTrue() {
		return size() > 0;
	}

	public int compare(Leaf other) throws CompilerError {
		Array oa;
		int ret;
		int i;

		if (!(other instanceof Array)) {
			throw new EvalError(25, "Cannot compare Array with non-Array", this);
		}

		oa = (Array) other;

		// The sign orders the arrays; the magnitude is one more than the index of the first
		// differing element, e.g. [1, 5] vs [1, 3] gives 2. When one is a prefix of the other the
		// shorter sorts first, e.g. [1] vs [1, 2] gives -2 and [] vs [1] gives -1.
		Array smaller = (size() < oa.size() ? this : oa);
		// An EvalError from comparing any pair of elements, such as an array element against a
		// non-array one, makes the result 1 instead of propagating.
		try {
			for (i = 0; i < smaller.size(); i++) {
				if ((ret = get(i).eval().compare(oa.get(i).eval())) != 0) {
					return (ret > 0 ? i + 1 : -i - 1);
				}
			}
		} catch (EvalError ea) {
			return 1;
		}
		if (size() == oa.size()) {
			return 0;
		}
		return (this == smaller ? -i - 1 : i + 1);
	}

	// ---------------------------------------------------------------------
	public Leaf immediate() throws CompilerError 
    {
        // Evaluates the elements in place and returns this same array, so an assignment through
        // the result changes it; eval() leaves this array untouched and returns a new one.
        contents = evalContents();
        return this;
    }

    public Leaf eval() throws CompilerError 
    {
        Array ret = new Array();
        ret.contents = evalContents();
        return ret;
    }

    private Vector<Node> evalContents() throws CompilerError 
    {
        Vector<Node> evalled = new Vector<Node>(size());
        for (int i = 0; i < size(); i++) {
            evalled.add(get(i).eval());
        }
        return evalled;
    }

	// ---------------------------------------
	//         testing routines
	// ---------------------------------------

	public void print(int indent) {
		// Errors raised while printing one element are swallowed so the remaining elements still
		// print.
		System.out.println(spaces(indent) + "[]");
		for (int i = 0; i < size(); i++) {
			try {
				get(i).print(indent + DELTA);
			} catch (CompilerError ce) {
			}
		}
	}

		// ---------------------------------------

    public Leaf copy() throws CompilerError {
        return new Array(this);
    }
}
