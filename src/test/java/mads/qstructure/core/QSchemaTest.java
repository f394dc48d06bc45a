/*
 * Checks the algebra expression text a query schema builds. setUp makes a Cities schema with Town,
 * Road and a Crosses relationship between them. It then mirrors that schema into a QSchema: one
 * QRelationshipType for Crosses and, for each role, a new QObjectType joined to it by a QRole.
 * qTown is then found by name among the query schema's objects. The test makes Town the root,
 * hides one attribute and expects a projection on the other.
 */
package mads.qstructure.core;

import static org.junit.Assert.assertEquals;

import java.util.Iterator;

import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TCardinality;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;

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
		// Both Town attributes get cardinality 1..1 through the helper below.
		cardinalityOne(new TAttribute("name", town));
		cardinalityOne(new TAttribute("population", town));
		TObjectType road = new TObjectType("Road", schema);
		crosses = new TRelationshipType("Crosses", schema);
		// Town takes part in Crosses 0..n times and Road 1..n times.
		crosses.addRole("crossed", town).setCardinalityOfObject(new TCardinality("0", "n"));
		crosses.addRole("crossing", road).setCardinalityOfObject(new TCardinality("1", "n"));

		// as DNDTree.addRelationshipNode: the relationship, then a new object type for each role
		qSchema = new QSchema(schema);
		QRelationshipType qCrosses = new QRelationshipType(qSchema, crosses);
		for (Iterator it = crosses.getRoles().iterator(); it.hasNext();) {
			TRole role = (TRole) it.next();
			new QRole(role, qCrosses, new QObjectType(qSchema, role.getObject()));
		}
		// The lookup finds the QObjectType that the loop made for the crossed role.
		qTown = (QObjectType) qSchema.getObjects().searchByName("Town");
	}

	/**
	 * Cardinality is set on the attribute's first definition, not on the attribute itself.
	 */
	private static void cardinalityOne(TAttribute attribute) {
		((TAttributeDefinition) attribute.getDefinitions().getFirst()).setCardinality(new TCardinality("1", "1"));
	}

	@Test
	public void hiddenRootAttributeGivesProjection() {
		qSchema.setRoot(qTown);
		// Visibility is switched off on the attribute that owns the definition.
		definition("population").getOwner().setVisibility(false);

		// With population hidden, only name remains in the projection list over the root Town.
		assertEquals("projection [name] (Town)", qSchema.getAlgebraExpressionText());
	}

	/**
	 * Returns the first definition of the named attribute of qTown.
	 */
	private QAttributeDef definition(String attribute) {
		QAttribute qAttribute = (QAttribute) qTown.getAllAttributes().searchByName(attribute);
		return (QAttributeDef) qAttribute.getDefinitions().getFirst();
	}
}
