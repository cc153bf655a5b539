/*
 * Holds one comment's text, author, date and whether it is a reply. The text fields start as "",
 * so unset ones read as empty rather than null.
 */
package co.evrinia.lanuevaprovincia;

/**
 * A comment of a story, or a reply to one when esRespuesta is true.
 */
public class Comentario {
	private String comentario = "";
	private String usuario = "";
	private String fecha = "";
	private boolean esRespuesta;

	public String getComentario() {
		return comentario;
	}
	public void setComentario(String comentario) {
		this.comentario = comentario;
	}
	public String getUsuario() {
		return usuario;
	}
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	public boolean getEsRespuesta() {
		return esRespuesta;
	}
	public void setEsRespuesta(boolean esRespuesta) {
		this.esRespuesta = esRespuesta;
	}
}
