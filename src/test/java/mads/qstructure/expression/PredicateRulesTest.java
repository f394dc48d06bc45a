/*
 * Checks the exact messages that validation throws for terms an elementary predicate refuses.
 * setUp builds a query schema over an empty Cities schema and a Predicate on a Selection of a new
 * Query's algebra expression. The test fills one elementary predicate step by step and checks each
 * message. First both the expression and the predicate are empty. Next, a function on the left
 * faces a path to an object type on the right. Last, a path to an attribute definition on the left
 * faces that same right side.
 */
package mads.qstructure.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QObjectType;
import mads.qstructure.core.QSchema;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TSchema;
import mads.tstructure.utils.exceptions.InvalidElementException;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the selection predicate rests on: the terms an elementary predicate accepts.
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

	/** The messages SelectionPanel shows on Update: an empty term, a function compared with a
	 *  path, an attribute compared with a type. */
	@Test
	public void invalidTermsAreRejectedWithTheirMessage() throws Exception {
		ElementaryPredicate elPred = new ElementaryPredicate(predicate);
		PredicateExpression left = new PredicateExpression(elPred);
		// A new expression without a term is refused as empty, and so is the elementary predicate
		// once that expression is its left side.
		assertInvalid(left, "Predicate expression empty!");
		elPred.setLeftExpression(left);
		assertInvalid(elPred, "Predicate expression empty!");

		// Town is added to the schema that the query schema wraps, so a QObjectType can be made
		// for it.
		TObjectType town = new TObjectType("Town", qSchema.getOwnRef());
		new TAttribute("name", town);
		QObjectType qTown = new QObjectType(qSchema, town);
		QAttribute name = (QAttribute) qTown.getAllAttributes().searchByName("name");

		PredicateExpression right = new PredicateExpression(elPred);
		elPred.setRightExpression(right); // before its term: no query root to make path variables
		right.setObjRef(path(right, qTown));
		left.setObjRef(new AggregationFunction(left, 200));
		// With a function on the left, a path to an object type on the right is refused.
		assertInvalid(elPred, "Right predicate expression should be instanceof function or a constant");

		// A path to an attribute definition on the left now requires the right side to be one too,
		// and the right still points to Town.
		left.setObjRef(path(left, name.getDefinitions().getFirst()));
		assertInvalid(elPred, "Right predicate expression should be instanceof QAttributeDef");
	}

	/**
	 * Builds a path term owned by the given expression and pointing at the element.
	 */
	private static PathRef path(PredicateExpression owner, Object element) {
		PathRef path = new PathRef(owner);
		path.setObjRef(element);
		return path;
	}

	private static void assertInvalid(Object element, String message) {
		try {
			// The cast selects which validate runs, so any other type fails the cast.
			if (element instanceof ElementaryPredicate)
				((ElementaryPredicate) element).validate();
			else
				((PredicateExpression) element).validate();
			// fail throws AssertionError, which the catch below does not catch, so an accepted
			// term fails the test.
			fail("accepted: " + message);
		} catch (InvalidElementException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
