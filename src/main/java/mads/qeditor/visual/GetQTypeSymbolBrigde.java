/*
 * Searches an untyped symbol list for the symbol bound to a given relationship or object type.
 * Each method walks the list in order, casts every element to QAbstractSymbol and filters by
 * subclass. It returns the first symbol whose type field matches, or null when none does.
 * Relationship lookups require the very same instance (equals and ==), while object lookups accept
 * any equal type.
 */
package mads.qeditor.visual;

import java.util.ArrayList;

import mads.qstructure.core.QObjectType;
import mads.qstructure.core.QRelationshipType;

public class GetQTypeSymbolBrigde {

	
	public static QRelationshipSymbol getQRelationshipSymbol(QRelationshipType qR, ArrayList symbols) {
		
		for(int s = 0; s < symbols.size(); s++ ) {
			
			// An element that is not a QAbstractSymbol throws ClassCastException here.
			QAbstractSymbol symbol = (QAbstractSymbol)symbols.get(s);
			if(symbol instanceof QRelationshipSymbol) {
				
				QRelationshipType r = ((QRelationshipSymbol)symbol).qRelationshipType;
				// Skipped so that equals is never called on a null type.
				if(r == null)
					continue;
				
				if(r.equals(qR) && r == qR)
					return (QRelationshipSymbol)symbol;
			}
		}
		
		return null;
	}
	
	public static  QTypeSymbol getQTypeSymbol(QRelationshipType qR, ArrayList symbols) {
		
		for(int s = 0; s < symbols.size(); s++ ) {
			
			QAbstractSymbol symbol = (QAbstractSymbol)symbols.get(s);
			if(symbol instanceof QRelationshipSymbol) {
				
				// Reads the general qType field and casts it, unlike getQRelationshipSymbol, which
				// reads qRelationshipType.
				QRelationshipType r = (QRelationshipType)((QRelationshipSymbol)symbol).qType;
				
				if(r.equals(qR) && r == qR)
					return (QTypeSymbol)symbol;
			}
		}
		
		return null;
	}
	
	public static  QTypeSymbol getQTypeSymbol(QObjectType qO, ArrayList symbols) {
		
		for(int s = 0; s < symbols.size(); s++ ) {
			
			QAbstractSymbol symbol = (QAbstractSymbol)symbols.get(s);
			if(symbol instanceof QObjectSymbol) {
				
				QObjectType o = (QObjectType )((QObjectSymbol)symbol).qType;
				
				if(o.equals(qO))
					return (QTypeSymbol)symbol;
			}
		}
		
		return null;
	}
	
	public static QObjectSymbol getQObjectSymbol(QObjectType qO, ArrayList symbols) {
		
		for(int s = 0; s < symbols.size(); s++ ) {
			
			QAbstractSymbol symbol = (QAbstractSymbol)symbols.get(s);
			if(symbol instanceof QObjectSymbol) {
				
				// Reads qObjectType, whereas getQTypeSymbol reads qType.
				QObjectType o = (QObjectType)((QObjectSymbol)symbol).qObjectType;
				
				if(o.equals(qO))
					return (QObjectSymbol)symbol;
			}
		}
		
		return null;
	}
	
}
