package mads.qstructure.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QObjectType;
import mads.qstructure.core.QSchema;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TSchema;
import mads.tstructure.domains.TDomainBasic;
import mads.tstructure.utils.exceptions.InvalidElementException;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the selection predicate rests on: the connectors that join its elementary predicates
 * and their text, the quantifiers of its variables, and the terms an elementary predicate accepts.
 */
public class PredicateRulesTest {

	private QSchema qSchema;
	private Predicate predicate;

	@Before
	public void setUp() {
		qSchema = new QSchema(new TSchema("Cities"));
		// as SelectionPanel.initPredicate
		predicate = new Predicate(new Selection(new Query(qSchema).getAlgebraExpression()));
	}

	/** Each new predicate is joined to the ones before by AND, bracketed to the left; a
	 *  connector turns from AND to OR and back, one of another kind stays as it is. */
	@Test
	public void connectorsJoinThePredicatesAndTurnBetweenAndAndOr() throws InvalidElementException {
		add("a", "1");
		add("b", "2");
		add("c", "3");
		assertEquals("(((a = 1) AND (b = 2)) AND (c = 3))", predicate.getTextPredicate());

		LogicalConnector root = (LogicalConnector) predicate.getFormula().getTreeRoot().element();
		root.changeKind();
		assertEquals("(((a = 1) AND (b = 2)) OR (c = 3))", predicate.getTextPredicate());
		root.changeKind();
		assertEquals("(((a = 1) AND (b = 2)) AND (c = 3))", predicate.getTextPredicate());

		LogicalConnector other = new LogicalConnector(193);
		other.changeKind();
		assertEquals(193, other.getKind());
		assertEquals("", other.getText());
	}

	/** A path variable starts with "there exists" ('r' is 114); the quantifier turns between
	 *  "there exists" and "for all", one of another kind stays as it is. */
	@Test
	public void quantifierTurnsBetweenExistsAndForAll() {
		Quantifier quantifier = new Quantifier(null, 'r');
		assertEquals("\u2203", quantifier.getText());
		quantifier.changeKind();
		assertEquals(115, quantifier.getKind());
		assertEquals("\u2200", quantifier.getText());
		quantifier.changeKind();
		assertEquals("\u2203", quantifier.getText());

		Quantifier other = new Quantifier(null, 0);
		other.changeKind();
		assertEquals(0, other.getKind());
		assertEquals("", other.getText());
	}

	/** The messages SelectionPanel shows on Update: an empty term, a function compared with a
	 *  path, an attribute compared with a type. */
	@Test
	public void invalidTermsAreRejectedWithTheirMessage() throws Exception {
		ElementaryPredicate elPred = new ElementaryPredicate(predicate);
		PredicateExpression left = new PredicateExpression(elPred);
		assertInvalid(left, "Predicate expression empty!");
		elPred.setLeftExpression(left);
		assertInvalid(elPred, "Predicate expression empty!");

		TObjectType town = new TObjectType("Town", qSchema.getOwnRef());
		new TAttribute("name", town);
		QObjectType qTown = new QObjectType(qSchema, town);
		QAttribute name = (QAttribute) qTown.getAllAttributes().searchByName("name");

		PredicateExpression right = new PredicateExpression(elPred);
		elPred.setRightExpression(right); // before its term: no query root to make path variables
		right.setObjRef(path(right, qTown));
		left.setObjRef(new AggregationFunction(left, 200));
		assertInvalid(elPred, "Right predicate expression should be instanceof function or a constant");

		left.setObjRef(path(left, name.getDefinitions().getFirst()));
		assertInvalid(elPred, "Right predicate expression should be instanceof QAttributeDef");
	}

	/** An elementary predicate "attribute = value" of constants, added as Update adds it. */
	private void add(String attribute, String value) throws InvalidElementException {
		ElementaryPredicate elPred = new ElementaryPredicate(predicate);
		PredicateExpression left = new PredicateExpression(elPred);
		left.setObjRef(constant(left, attribute));
		PredicateExpression right = new PredicateExpression(elPred);
		right.setObjRef(constant(right, value));
		elPred.setLeftExpression(left);
		elPred.setRightExpression(right);
		elPred.validate();
		elPred.setComparatOperator(new ComparatOperator(110));
		predicate.addElemPredicate(elPred);
	}

	private static Constant constant(PredicateExpression owner, String value) {
		Constant constant = new Constant(owner);
		constant.setPredefinedDomainType(TDomainBasic.STRING);
		constant.setPredefinedDomainValue(value);
		return constant;
	}

	private static PathRef path(PredicateExpression owner, Object element) {
		PathRef path = new PathRef(owner);
		path.setObjRef(element);
		return path;
	}

	private static void assertInvalid(Object element, String message) {
		try {
			if (element instanceof ElementaryPredicate)
				((ElementaryPredicate) element).validate();
			else
				((PredicateExpression) element).validate();
			fail("accepted: " + message);
		} catch (InvalidElementException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
