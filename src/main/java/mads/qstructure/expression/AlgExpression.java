package mads.qstructure.expression;

import mads.qstructure.core.QType;

public class AlgExpression {

	private Operator oper;
	private QType operandType;
	private Query owner;

	/**
	 * The owning query is fixed at construction and is never reassigned.
	 */
	protected AlgExpression(Query owner) {
		this.owner = owner;
	}

	/**
	 * Getter de un operador
	 * 
	 * @return El operador
	 */
	public Operator getOperator() {
		return oper;
	}

	/**
	 * Asigna el operador de la expresion
	 * @param oper Operador por asignar
	 */
	public void setOperator(Operator oper) {
		this.oper = oper;
	}

	/**
	 * Devuelve el QType que define el tipo del operando
	 * @return El QType del operando
	 */
	public QType getOperand() {
		return operandType;
	}

	/**
	 * Este metodo pone el puntero al QType deseado, pasado por
	 * parametro
	 * @param qtDual QType referenciado
	 */
	protected void setOperand(QType qtDual) {
		// Only a reference is stored here; the QType itself belongs to the query structure.
		this.operandType = qtDual;
	}
}
