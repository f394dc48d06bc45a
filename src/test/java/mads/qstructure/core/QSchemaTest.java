package mads.qstructure.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Iterator;

import mads.qstructure.expression.ComparatOperator;
import mads.qstructure.expression.Constant;
import mads.qstructure.expression.ElementaryPredicate;
import mads.qstructure.expression.PathRef;
import mads.qstructure.expression.Predicate;
import mads.qstructure.expression.PredicateExpression;
import mads.qstructure.expression.Query;
import mads.qstructure.expression.Selection;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TCardinality;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;
import mads.tstructure.domains.TDomainBasic;
import mads.tstructure.utils.exceptions.InvalidElementException;

import org.junit.Before;
import org.junit.Test;

/**
 * A query over Town -Crosses- Road, copied into the query schema as the query tree does it.
 */
public class QSchemaTest {

	private TRelationshipType crosses;
	private QSchema qSchema;
	private QObjectType qTown;

	@Before
	public void setUp() throws Exception {
		TSchema schema = new TSchema("Cities");
		TObjectType town = new TObjectType("Town", schema);
		cardinalityOne(new TAttribute("name", town));
		cardinalityOne(new TAttribute("population", town));
		TObjectType road = new TObjectType("Road", schema);
		crosses = new TRelationshipType("Crosses", schema);
		crosses.addRole("crossed", town).setCardinalityOfObject(new TCardinality("0", "n"));
		crosses.addRole("crossing", road).setCardinalityOfObject(new TCardinality("1", "n"));

		// as DNDTree.addRelationshipNode: the relationship, then a new object type for each role
		qSchema = new QSchema(schema);
		QRelationshipType qCrosses = new QRelationshipType(qSchema, crosses);
		for (Iterator it = crosses.getRoles().iterator(); it.hasNext();) {
			TRole role = (TRole) it.next();
			new QRole(role, qCrosses, new QObjectType(qSchema, role.getObject()));
		}
		qTown = (QObjectType) qSchema.getObjects().searchByName("Town");
	}

	private static void cardinalityOne(TAttribute attribute) {
		((TAttributeDefinition) attribute.getDefinitions().getFirst()).setCardinality(new TCardinality("1", "1"));
	}

	@Test
	public void schemaWithoutRootIsValid() throws InvalidElementException {
		qSchema.validate();
	}

	@Test
	public void relationshipWithoutTwoRolesIsInvalid() {
		// a relationship copied without its role objects
		new QRelationshipType(qSchema, crosses);
		try {
			qSchema.validate();
			fail("a relationship with no roles passed");
		} catch (InvalidElementException e) {
			assertEquals("Relationship \"Crosses #2\" has less than 2 roles.", e.getMessage());
		}
	}

	@Test
	public void algebraExpressionSelectsRootWithPredicate() throws InvalidElementException {
		qSchema.setRoot(qTown);

		// as SelectionPanel.initPredicate and updateElemPredicate
		Query query = new Query(qSchema);
		Predicate predicate = new Predicate(new Selection(query.getAlgebraExpression()));
		ElementaryPredicate elPred = new ElementaryPredicate(predicate);
		PredicateExpression left = new PredicateExpression(elPred);
		PathRef path = new PathRef(left);
		path.setObjRef(definition("name"));
		left.setObjRef(path);
		PredicateExpression right = new PredicateExpression(elPred);
		Constant constant = new Constant(right);
		constant.setPredefinedDomainType(TDomainBasic.STRING);
		constant.setPredefinedDomainValue("Lausanne");
		right.setObjRef(constant);
		left.validate();
		elPred.setLeftExpression(left);
		right.validate();
		elPred.setRightExpression(right);
		elPred.validate();
		elPred.setComparatOperator(new ComparatOperator(110));
		predicate.addElemPredicate(elPred);

		assertEquals("selection [(name = Lausanne)] Town", qSchema.getAlgebraExpressionText());
	}

	@Test
	public void hiddenRootAttributeGivesProjection() {
		qSchema.setRoot(qTown);
		definition("population").getOwner().setVisibility(false);

		assertEquals("projection [name] (Town)", qSchema.getAlgebraExpressionText());
	}

	@Test
	public void visibleLinkedTypeIsExtended() {
		qSchema.setRoot(qTown);
		((QType) qSchema.getRelations().getFirst()).setVisibility(true);

		assertEquals("Town\n extend [attCrosses =VALUES( selection [Town=alTown]) ] Town alTown",
				qSchema.getAlgebraExpressionText());
	}

	private QAttributeDef definition(String attribute) {
		QAttribute qAttribute = (QAttribute) qTown.getAllAttributes().searchByName(attribute);
		return (QAttributeDef) qAttribute.getDefinitions().getFirst();
	}
}
