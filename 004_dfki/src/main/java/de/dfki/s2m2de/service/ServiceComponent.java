package de.dfki.s2m2de.service;

/**
 * A part of a service view: a concept, a literal, an expression. It has the characteristics of the
 * classes it, or the value it carries, belongs to.
 */
public class ServiceComponent {

	protected final Object value;

	public ServiceComponent(Object value) {
		this.value = value;
	}

	public boolean hasCharacteristic(Class<?> characteristic) {
		return characteristic.isInstance(this) || characteristic.isInstance(value);
	}

	public <T> T castTo(Class<T> characteristic) {
		return characteristic.cast(characteristic.isInstance(this) ? this : value);
	}

	public String toString() {
		return String.valueOf(value);
	}
}
