/*
 * A map character that can carry a dialog, named by an identifier looked up through the shared
 * resource provider. requestResources asks for the dialog along with the base character's
 * resources, and getRootDialogNode fetches it again to hand out its root node; a null or blank
 * identifier means the character has no dialog.
 */
package game.states.map.entity;

import game.resources.DialogResource;
import game.resources.ResourceProvider;
import game.resources.ResourceType;
import game.states.map.dialog.IDialogNode;

public class NonPlayerCharacter extends BaseCharacter{
	
	private static final long serialVersionUID = -8676855801380467153L;
	
	private String dialogID = null;
	
	@Deprecated
	private String name = "";
	
	public NonPlayerCharacter(int x, int y, String resourceId, String dialogID) {
		super(x, y, resourceId);
		
		this.dialogID = dialogID;
	}
	
	@Override
	public void requestResources() {
		super.requestResources();
		
		// Load Dialog Resource
		if (dialogID != null && !dialogID.trim().isEmpty()){
			ResourceProvider.getInstance().get(dialogID, ResourceType.DIALOG);
		}
	}
	
	public IDialogNode getRootDialogNode(){
		if (dialogID != null && !dialogID.trim().isEmpty()){			
			// Unlike the request in requestResources, this call passes true as a third argument,
			// and the result is cast to DialogResource.
			return ((DialogResource) ResourceProvider.getInstance().get(dialogID, ResourceType.DIALOG, true)).getDialogRoot();
		}else{
			return null;
		}
		
	}

	public String getDialogID() {
		return dialogID;
	}

	public void setDialogID(String dialogID) {
		this.dialogID = dialogID;
	}

	@Override
	public String getName() {
		// An empty local name falls back to the base character's name.
		return !"".equals(name) ? name : super.getName();
	}

	@Override
	public void setName(String name) {
		this.name = name;
		super.setName(name);
	}
	
}
