/*
 * Feeds a ListView with comments, using one row layout for replies and another for top-level
 * comments. getItemViewType and the layout choice in getView both come from getEsRespuesta, so the
 * list only hands back a recycled row of the same kind. A ViewHolder stored as each row's tag
 * keeps the row's two text views.
 */
package co.evrinia.lanuevaprovincia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

@SuppressLint("InflateParams")
public class AdapterComentarios extends BaseAdapter {
	 
    private Activity activity;
    private List<Comentario> data;
    private LayoutInflater inflater = null;
    /**
     * Holds the two text views found once when a row is inflated, so a recycled row skips the
     * findViewById lookups.
     */
    public static class ViewHolder {
		 
        public TextView nombre;
        public TextView contenido;
 
    }
 
    public AdapterComentarios(Activity act, List<Comentario> items) {
        activity = act;
        // The list is kept by reference, so changes the caller makes to it show up after
        // notifyDataSetChanged.
        data = items;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        notifyDataSetChanged();
    }
 
    public int getCount() {
        return data.size();
    }
 
    public Object getItem(int position) {
        return position;
    }
 
    public long getItemId(int position) {
        return position;
    }
 
    // Replies (INFERIOR) and top-level comments (SUPERIOR) are recycled apart, so a reused view
    // keeps the layout of its kind.
    public int getViewTypeCount() {
        return RowTypeComentarios.values().length;
    }
 
    public int getItemViewType(int position) {
        return data.get(position).getEsRespuesta() ? RowTypeComentarios.INFERIOR.ordinal() : RowTypeComentarios.SUPERIOR.ordinal();
    }
 
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        Comentario comentario = data.get(position);
        ViewHolder holder;
        // Only a fresh row is inflated and tagged; a recycled row already carries the holder from
        // its first pass.
        if (convertView == null) {
        	
        	if(!comentario.getEsRespuesta()){
        		vi = inflater.inflate(R.layout.cell_comentario_padre, null);
        	}else{
        		vi = inflater.inflate(R.layout.cell_comentario_hijo, null);
        	}
        	
            
            
            holder = new ViewHolder();
            
            holder.nombre = vi.findViewById(R.id.textView1);
            holder.contenido = vi.findViewById(R.id.textView3);
            vi.setTag(holder);
        }else{
        	holder = (ViewHolder) vi.getTag();
        }
        
        // A recycled view is filled again with the comment at this position.
        holder.nombre.setText(comentario.getUsuario());
        // Trailing whitespace is cut before HTML parsing, so a body such as "Hola \n" is parsed as
        // "Hola" and the row does not end in blank space.
        holder.contenido.setText(Html.fromHtml(comentario.getComentario().replaceAll("\\s+$", "")));
        
        return vi;
    }
}
