/*
 * Adds a particle count range, read from JSON, to the particle base.
 */
package app.particle;

import app.particles.ParticleBase;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public abstract class ParticleConfig extends ParticleBase implements Json.Serializable {
   public int minParticleCount;
   public int maxParticleCount = 4;

   /**
    * Both counts are overwritten here, so the default of 4 applies only before read.
    */
   @Override
   public void read(Json cr, JsonValue scope) {
      this.minParticleCount = cr.readValue("minParticleCount", Integer.TYPE, scope);
      this.maxParticleCount = cr.readValue("maxParticleCount", Integer.TYPE, scope);
   }
}
